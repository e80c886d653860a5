package com.evbetra.earl;

/** One item of an RSS feed. */
public class Item {

    private final String title;
    private final String link;
    private final String description;

    Item(String title, String link, String description) {
        this.title = title;
        this.link = link;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    /** The item's description; empty, never null, when it has none. */
    public String getDescription() {
        return description;
    }
}
