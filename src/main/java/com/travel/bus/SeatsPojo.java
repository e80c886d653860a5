package com.travel.bus;

import java.io.Serializable;

/**
 * One seat of a bus's seat map: place in the grid, size, state and fare.
 */
public class SeatsPojo implements Serializable {

    private boolean available;
    private boolean ladiesSeat;
    private String baseFare;
    private String fare;
    private String markupFareAbsolute;
    private String markupFarePercentage;
    private String name;
    private String operatorServiceChargeAbsolute;
    private String operatorServiceChargePercent;
    private String serviceTaxAbsolute;
    private String serviceTaxPercentage;
    private int column;
    private int row;
    private int length;
    private int width;
    private int zIndex;

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isLadiesSeat() {
        return ladiesSeat;
    }

    public void setLadiesSeat(boolean ladiesSeat) {
        this.ladiesSeat = ladiesSeat;
    }

    public String getBaseFare() {
        return baseFare;
    }

    public void setBaseFare(String baseFare) {
        this.baseFare = baseFare;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getMarkupFareAbsolute() {
        return markupFareAbsolute;
    }

    public void setMarkupFareAbsolute(String markupFareAbsolute) {
        this.markupFareAbsolute = markupFareAbsolute;
    }

    public String getMarkupFarePercentage() {
        return markupFarePercentage;
    }

    public void setMarkupFarePercentage(String markupFarePercentage) {
        this.markupFarePercentage = markupFarePercentage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOperatorServiceChargeAbsolute() {
        return operatorServiceChargeAbsolute;
    }

    public void setOperatorServiceChargeAbsolute(String operatorServiceChargeAbsolute) {
        this.operatorServiceChargeAbsolute = operatorServiceChargeAbsolute;
    }

    public String getOperatorServiceChargePercent() {
        return operatorServiceChargePercent;
    }

    public void setOperatorServiceChargePercent(String operatorServiceChargePercent) {
        this.operatorServiceChargePercent = operatorServiceChargePercent;
    }

    public String getServiceTaxAbsolute() {
        return serviceTaxAbsolute;
    }

    public void setServiceTaxAbsolute(String serviceTaxAbsolute) {
        this.serviceTaxAbsolute = serviceTaxAbsolute;
    }

    public String getServiceTaxPercentage() {
        return serviceTaxPercentage;
    }

    public void setServiceTaxPercentage(String serviceTaxPercentage) {
        this.serviceTaxPercentage = serviceTaxPercentage;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getzIndex() {
        return zIndex;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
