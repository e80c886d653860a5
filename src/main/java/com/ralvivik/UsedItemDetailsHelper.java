package com.ralvivik;

import java.util.ArrayList;

public class UsedItemDetailsHelper {

    private String id;
    private String name;
    private String phone;
    private String userimage;
    private String images;
    private String brand;
    private String model;
    private String description;
    private String price;
    private String totalseats;
    private String bookedseats;
    private String depdate;
    private String depmonth;
    private String depyear;
    private String deptime;
    private String sourcecity;
    private String destcity;
    private String placename;
    private String destplacename;
    private String lat;
    private String lan;
    private String deslat;
    private String deslan;
    private String ridetype;
    private ArrayList<ShareRidePassengerPojo> passangers;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserimage() {
        return userimage;
    }

    public String getImages() {
        return images;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getTotalseats() {
        return totalseats;
    }

    public String getBookedseats() {
        return bookedseats;
    }

    public String getDepdate() {
        return depdate;
    }

    public String getDepmonth() {
        return depmonth;
    }

    public String getDepyear() {
        return depyear;
    }

    public String getDeptime() {
        return deptime;
    }

    public String getSourcecity() {
        return sourcecity;
    }

    public String getDestcity() {
        return destcity;
    }

    public String getPlacename() {
        return placename;
    }

    public String getDestplacename() {
        return destplacename;
    }

    public String getLat() {
        return lat;
    }

    public String getLan() {
        return lan;
    }

    public String getDeslat() {
        return deslat;
    }

    public String getDeslan() {
        return deslan;
    }

    public String getRidetype() {
        return ridetype;
    }

    public ArrayList<ShareRidePassengerPojo> getPassangers() {
        return passangers;
    }
}
