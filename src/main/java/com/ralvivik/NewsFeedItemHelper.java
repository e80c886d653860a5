package com.ralvivik;

import java.util.ArrayList;

public class NewsFeedItemHelper {

    private String title;
    private String link;
    private String image;
    private ArrayList<NewsFeedSourceHelper> sources;

    public NewsFeedItemHelper() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ArrayList<NewsFeedSourceHelper> getSources() {
        return sources;
    }

    public void setSources(ArrayList<NewsFeedSourceHelper> sources) {
        this.sources = sources;
    }
}
