package com.ralvivik.calnoVo;

public class ServicesHelper {

    private String id;
    private String name;
    private String description;
    private String servicetype;

    public ServicesHelper(String id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public ServicesHelper(String id, String name, String description, String servicetype) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.servicetype = servicetype;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getServicetype() {
        return servicetype;
    }
}
