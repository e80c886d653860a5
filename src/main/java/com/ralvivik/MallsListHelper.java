/*
 * Wraps one list of MallHelper entries as malls, exposed through a plain getter and setter.
 */
package com.ralvivik;

import java.util.ArrayList;

public class MallsListHelper {

    ArrayList<MallHelper> malls;

    public ArrayList<MallHelper> getMalls() {
        return malls;
    }

    public void setMalls(ArrayList<MallHelper> malls) {
        this.malls = malls;
    }
}
