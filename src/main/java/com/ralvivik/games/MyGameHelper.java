package com.ralvivik.games;

import java.io.Serializable;

public class MyGameHelper implements Serializable {

    private String myrank;

    public String getMyrank() {
        return myrank;
    }
}
