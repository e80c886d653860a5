package com.ralvivik;

import java.io.Serializable;

public class HomeCategoriesStoreTypes implements Serializable {

    private String id;
    private String name;
    private String storeid;

    public HomeCategoriesStoreTypes() {
    }

    public HomeCategoriesStoreTypes(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStoreid() {
        return storeid;
    }
}
