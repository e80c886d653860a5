package com.ralvivik;

public class BrowsePlansDetails {

    private String planType;
    private String amount;
    private String talktime;
    private String validity;
    private String planDescription;

    public String getPlanType() {
        return planType;
    }

    public String getAmount() {
        return amount;
    }

    public String getTalktime() {
        return talktime;
    }

    public String getValidity() {
        return validity;
    }

    public String getPlanDescription() {
        return planDescription;
    }
}
