package com.ralvivik;

public class BankemployeeHelper {

    private String name;
    private String description;
    private String ifsccode;
    private String images;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIfsccode() {
        return ifsccode;
    }

    public String getImages() {
        return images;
    }
}
