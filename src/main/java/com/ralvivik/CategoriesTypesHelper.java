package com.ralvivik;

import java.io.Serializable;

public class CategoriesTypesHelper implements Serializable {

    private String id;
    private String storetype_id;

    public String getId() {
        return id;
    }

    public String getStoretype_id() {
        return storetype_id;
    }
}
