/*
 * Holds a result string, three lists of NewspapersDetailsHelper for newspapers, TVs and Radios,
 * and a list of ValueHelper for favourites. Each field is reached through a getter and setter that
 * store and return the reference unchanged, with no copying or checks.
 */
package com.ralvivik;

import java.util.ArrayList;

public class NewsPapersHelper {
    String result;
    ArrayList<NewspapersDetailsHelper> newspapers;
    ArrayList<NewspapersDetailsHelper> TVs;
    ArrayList<NewspapersDetailsHelper> Radios;
    ArrayList<ValueHelper> favourites;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public ArrayList<NewspapersDetailsHelper> getNewspapers() {
        return newspapers;
    }

    public void setNewspapers(ArrayList<NewspapersDetailsHelper> newspapers) {
        this.newspapers = newspapers;
    }

    public ArrayList<NewspapersDetailsHelper> getTVs() {
        return TVs;
    }

    public void setTVs(ArrayList<NewspapersDetailsHelper> TVs) {
        this.TVs = TVs;
    }

    public ArrayList<NewspapersDetailsHelper> getRadios() {
        return Radios;
    }

    /**
     * Assigns without this because the lowercase parameter radios does not shadow the capitalized
     * field Radios.
     */
    public void setRadios(ArrayList<NewspapersDetailsHelper> radios) {
        Radios = radios;
    }

    public ArrayList<ValueHelper> getFavourites() {
        return favourites;
    }

    public void setFavourites(ArrayList<ValueHelper> favourites) {
        this.favourites = favourites;
    }
}
