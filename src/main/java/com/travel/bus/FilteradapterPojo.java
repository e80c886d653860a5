package com.travel.bus;

/**
 * One active filter of the bus list drawer. Category: 0 bus name, 1 boarding, 2 dropping, 3 bus type, 4 seat type.
 */
public class FilteradapterPojo {

    private int categirytype;
    private String title;

    public FilteradapterPojo(int categirytype, String title) {
        this.categirytype = categirytype;
        this.title = title;
    }

    public int getCategirytype() {
        return categirytype;
    }

    public String getTitle() {
        return title;
    }
}
