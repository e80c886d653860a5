package com.ralvivik.calnoVo;

import java.io.Serializable;

public class LinksHelper implements Serializable {

    private String title;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
