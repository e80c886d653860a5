package com.ralvivik;

import java.io.Serializable;

public class UsersInfo implements Serializable {

    private String username;
    private String userphone;

    public String getUsername() {
        return username;
    }

    public String getUserphone() {
        return userphone;
    }
}
