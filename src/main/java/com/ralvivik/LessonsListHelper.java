/*
 * Wraps a single list of BrandItems named lessons behind a getter and setter that pass the
 * reference through.
 */
package com.ralvivik;

import java.util.ArrayList;

public class LessonsListHelper {

    ArrayList<BrandItems> lessons;

    public ArrayList<BrandItems> getLessons() {
        return lessons;
    }

    public void setLessons(ArrayList<BrandItems> lessons) {
        this.lessons = lessons;
    }
}
