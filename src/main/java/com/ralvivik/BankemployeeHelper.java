package com.ralvivik;

public class BankemployeeHelper {

    private String name;
    private String description;
    private String ifsccode;
    private String images;
    private String phone;
    private String bankname;
    private String branchname;
    private String city;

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

    public String getPhone() {
        return phone;
    }

    public String getBankname() {
        return bankname;
    }

    public String getBranchname() {
        return branchname;
    }

    public String getCity() {
        return city;
    }
}
