/*
 * Holds a result string, a list of NewspapersDetailsHelper under magazines and a list of
 * ValueHelper under favourites. Each has a getter and setter that pass the reference through
 * unchanged.
 */
package com.ralvivik;

import java.util.ArrayList;

public class MagazinesHelper {
    String result;
    /**
     * Shares its element type with the newspaper, TV and radio lists in NewsPapersHelper.
     */
    ArrayList<NewspapersDetailsHelper> magazines;
    ArrayList<ValueHelper> favourites;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public ArrayList<NewspapersDetailsHelper> getMagazines() {
        return magazines;
    }

    public void setMagazines(ArrayList<NewspapersDetailsHelper> magazines) {
        this.magazines = magazines;
    }

    public ArrayList<ValueHelper> getFavourites() {
        return favourites;
    }

    public void setFavourites(ArrayList<ValueHelper> favourites) {
        this.favourites = favourites;
    }
}
