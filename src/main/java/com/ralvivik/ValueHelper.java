package com.ralvivik;

public class ValueHelper {

    private String value;

    public String getValue() {
        return value;
    }
}
