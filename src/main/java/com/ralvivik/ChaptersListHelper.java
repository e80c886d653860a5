/*
 * Wraps a single list of BrandItems named chapters behind a getter and setter that pass the
 * reference through unchanged.
 */
package com.ralvivik;

import java.util.ArrayList;

public class ChaptersListHelper {

    ArrayList<BrandItems> chapters;

    public ArrayList<BrandItems> getChapters() {
        return chapters;
    }

    public void setChapters(ArrayList<BrandItems> chapters) {
        this.chapters = chapters;
    }
}
