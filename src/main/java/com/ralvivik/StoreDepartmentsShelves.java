package com.ralvivik;

public class StoreDepartmentsShelves {

    private String id;
    private String name;
    private String is_active;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIs_active() {
        return is_active;
    }
}
