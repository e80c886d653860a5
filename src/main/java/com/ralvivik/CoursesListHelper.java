/*
 * Wraps a single list of BrandItems named courses behind a getter and setter that pass the
 * reference through.
 */
package com.ralvivik;

import java.util.ArrayList;

public class CoursesListHelper {

    ArrayList<BrandItems> courses;

    public ArrayList<BrandItems> getCourses() {
        return courses;
    }

    public void setCourses(ArrayList<BrandItems> courses) {
        this.courses = courses;
    }
}
