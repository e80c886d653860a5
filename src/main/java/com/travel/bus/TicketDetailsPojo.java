package com.travel.bus;

import java.io.Serializable;

/**
 * One seat of a booked bus ticket on the cancellation screen: passenger, fare, charge and whether it is picked.
 */
public class TicketDetailsPojo implements Serializable {

    private String title;
    private String name;
    private String seat;
    private String charge;
    private double price;
    private double operatorCharge;
    private boolean checked;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getOperatorCharge() {
        return operatorCharge;
    }

    public void setOperatorCharge(double operatorCharge) {
        this.operatorCharge = operatorCharge;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
