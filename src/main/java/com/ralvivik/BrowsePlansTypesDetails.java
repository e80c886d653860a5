package com.ralvivik;

public class BrowsePlansTypesDetails {

    private String planType;
    private String planHeading;

    public String getPlanType() {
        return planType;
    }

    public String getPlanHeading() {
        return planHeading;
    }
}
