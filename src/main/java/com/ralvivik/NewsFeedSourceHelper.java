package com.ralvivik;

public class NewsFeedSourceHelper {

    private String description;
    private String link;
    private String sourceName;

    public NewsFeedSourceHelper(String description, String link, String sourceName) {
        this.description = description;
        this.link = link;
        this.sourceName = sourceName;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getSourceName() {
        return sourceName;
    }
}
