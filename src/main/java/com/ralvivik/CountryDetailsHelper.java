package com.ralvivik;

public class CountryDetailsHelper {

    private String id;
    private String name;
    private String image_url;
    private String urllink;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getUrllink() {
        return urllink;
    }
}
