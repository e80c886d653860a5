package com.ralvivik;

public class MyNewsDetailsHelper {

    private String id;
    private String name;
    private String url;
    private String image_url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImage_url() {
        return image_url;
    }
}
