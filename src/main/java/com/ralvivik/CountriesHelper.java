/*
 * Holds a result string and two lists of CountryDetailsHelper, countries and category, each with a
 * getter and setter that pass references through unchanged.
 */
package com.ralvivik;

import java.util.ArrayList;

public class CountriesHelper {

    String result;
    ArrayList<CountryDetailsHelper> countries;
    /**
     * Uses the same element type as countries, so entries in both lists carry the same fields.
     */
    ArrayList<CountryDetailsHelper> category;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public ArrayList<CountryDetailsHelper> getCountries() {
        return countries;
    }

    public void setCountries(ArrayList<CountryDetailsHelper> countries) {
        this.countries = countries;
    }

    public ArrayList<CountryDetailsHelper> getCategory() {
        return category;
    }

    public void setCategory(ArrayList<CountryDetailsHelper> category) {
        this.category = category;
    }
}
