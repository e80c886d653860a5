package com.evbetra.earl;

import java.util.List;

/** A parsed feed: its title and its items in document order. */
public class Feed {

    private final String title;
    private final List<Item> items;

    Feed(String title, List<Item> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<Item> getItems() {
        return items;
    }
}
