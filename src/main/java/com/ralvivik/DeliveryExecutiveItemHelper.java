package com.ralvivik;

public class DeliveryExecutiveItemHelper {

    private String userid;
    private String name;
    private String userimage;

    public String getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }

    public String getUserimage() {
        return userimage;
    }
}
