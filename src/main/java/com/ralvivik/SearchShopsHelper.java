/*
 * Wraps one list of CategoriesInfoHelper entries; getMalls returns null until setMalls runs, and
 * then returns that same list instance.
 */
package com.ralvivik;

import java.util.ArrayList;

public class SearchShopsHelper {

    ArrayList<CategoriesInfoHelper> malls;

    public ArrayList<CategoriesInfoHelper> getMalls() {
        return malls;
    }

    public void setMalls(ArrayList<CategoriesInfoHelper> malls) {
        this.malls = malls;
    }
}
