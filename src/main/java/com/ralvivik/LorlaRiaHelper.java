package com.ralvivik;

import java.util.ArrayList;

public class LorlaRiaHelper {

    private ArrayList<CountryDetailsHelper> category;

    public ArrayList<CountryDetailsHelper> getCategory() {
        return category;
    }
}
