package com.ralvivik;

public class GroupContactsHelper {

    public String name;
    public String number;
    public boolean selected;
    public String status;

    public GroupContactsHelper(String name, String number, boolean selected, String status) {
        this.name = name;
        this.number = number;
        this.selected = selected;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
