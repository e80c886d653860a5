package com.travel.bus;

/**
 * One city of the bus city picker.
 */
public class CitiesPoJo {

    private String id;
    private String name;

    public CitiesPoJo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
