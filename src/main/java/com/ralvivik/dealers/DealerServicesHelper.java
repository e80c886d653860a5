package com.ralvivik.dealers;

import java.io.Serializable;

public class DealerServicesHelper implements Serializable {

    private String id;
    private String name;
    private String servicetype;
    private String malltype;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getServicetype() {
        return servicetype;
    }

    public String getMalltype() {
        return malltype;
    }
}
