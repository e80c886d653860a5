/*
 * Serializable fare for one passenger type: fare basis and type, basic amount, YQ, a tax detail
 * list, total tax, gross amount and commission. Everything except the list is a string.
 * AvailPaxFareHelper uses it for its Adult, Child and Infant fields.
 */
package com.travel.flights.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class FlightFareHelper implements Serializable {
	String FareBasis;
	String FareType;
	String BasicAmount;
	String YQ;
	/**
	 * Null until setTaxDetails is called, and the getter returns the stored list itself.
	 */
	ArrayList<FlightTaxDetailsHelper> TaxDetails;
	String TotalTaxAmount;
	String GrossAmount;
	String Commission;

	public String getFareBasis() {
		return FareBasis;
	}

	public void setFareBasis(String fareBasis) {
		FareBasis = fareBasis;
	}

	public String getFareType() {
		return FareType;
	}

	public void setFareType(String fareType) {
		FareType = fareType;
	}

	public String getBasicAmount() {
		return BasicAmount;
	}

	public void setBasicAmount(String basicAmount) {
		BasicAmount = basicAmount;
	}

	public String getYQ() {
		return YQ;
	}

	public void setYQ(String yQ) {
		YQ = yQ;
	}

	public String getTotalTaxAmount() {
		return TotalTaxAmount;
	}

	public void setTotalTaxAmount(String totalTaxAmount) {
		TotalTaxAmount = totalTaxAmount;
	}

	public String getGrossAmount() {
		return GrossAmount;
	}

	public void setGrossAmount(String grossAmount) {
		GrossAmount = grossAmount;
	}

	public String getCommission() {
		return Commission;
	}

	public void setCommission(String commission) {
		Commission = commission;
	}

	public ArrayList<FlightTaxDetailsHelper> getTaxDetails() {
		return TaxDetails;
	}

	public void setTaxDetails(ArrayList<FlightTaxDetailsHelper> taxDetails) {
		TaxDetails = taxDetails;
	}

}
