/*
 * Holds two lists of MyNewsDetailsHelper, news and cricketnews. They share an element type but are
 * stored and replaced separately through their own getters and setters.
 */
package com.ralvivik;

import java.util.ArrayList;

public class MyNewsHelper {
    ArrayList<MyNewsDetailsHelper> news;
    ArrayList<MyNewsDetailsHelper> cricketnews;

    public ArrayList<MyNewsDetailsHelper> getNews() {
        return news;
    }

    public void setNews(ArrayList<MyNewsDetailsHelper> news) {
        this.news = news;
    }

    public ArrayList<MyNewsDetailsHelper> getCricketnews() {
        return cricketnews;
    }

    public void setCricketnews(ArrayList<MyNewsDetailsHelper> cricketnews) {
        this.cricketnews = cricketnews;
    }
}
