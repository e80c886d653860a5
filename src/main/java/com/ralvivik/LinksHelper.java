package com.ralvivik;

import java.io.Serializable;

public class LinksHelper implements Serializable {

    private String title;
    private String link;

    public LinksHelper(String title, String link) {
        this.title = title;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
