package com.ralvivik;

public class StoreDepartmentsInfo {

    private String name;
    private String image_url;
    private String is_active;

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getIs_active() {
        return is_active;
    }
}
