/*
 * Pairs a CategoriesInfoHelper with four lists of CategoriesTypesHelper, named type, pincodes,
 * cities and states, each read and replaced through its getter and setter. The class implements
 * Serializable, so serializing an instance also writes these fields. Every object reachable from
 * them must be serializable too.
 */
package com.ralvivik;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoriesInfoTypesHelper implements Serializable{
    CategoriesInfoHelper info;
    /**
     * Although named in the singular, this field holds a list of CategoriesTypesHelper, just like
     * the three fields after it.
     */
    ArrayList<CategoriesTypesHelper> type;
    ArrayList<CategoriesTypesHelper> pincodes;
    ArrayList<CategoriesTypesHelper> cities;
    ArrayList<CategoriesTypesHelper> states;

    public CategoriesInfoHelper getInfo() {
        return info;
    }

    public void setInfo(CategoriesInfoHelper info) {
        this.info = info;
    }

    public ArrayList<CategoriesTypesHelper> getType() {
        return type;
    }

    public void setType(ArrayList<CategoriesTypesHelper> type) {
        this.type = type;
    }

    public ArrayList<CategoriesTypesHelper> getPincodes() {
        return pincodes;
    }

    public void setPincodes(ArrayList<CategoriesTypesHelper> pincodes) {
        this.pincodes = pincodes;
    }

    public ArrayList<CategoriesTypesHelper> getCities() {
        return cities;
    }

    public void setCities(ArrayList<CategoriesTypesHelper> cities) {
        this.cities = cities;
    }

    public ArrayList<CategoriesTypesHelper> getStates() {
        return states;
    }

    public void setStates(ArrayList<CategoriesTypesHelper> states) {
        this.states = states;
    }
}
