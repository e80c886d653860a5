package com.ralvivik;

public class FollowersHelper {

    private String name;
    private String phone;
    private String collegename;
    private String image_url;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getCollegename() {
        return collegename;
    }

    public String getImage_url() {
        return image_url;
    }
}
