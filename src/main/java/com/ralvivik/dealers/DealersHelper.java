/*
 * Wraps one list of DealerServicesHelper categories, initialised empty so getCategories returns a
 * non-null list unless setCategories is given null.
 */
package com.ralvivik.dealers;

import java.io.Serializable;
import java.util.ArrayList;

public class DealersHelper implements Serializable {

    ArrayList<DealerServicesHelper> categories = new ArrayList<>();

    public ArrayList<DealerServicesHelper> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<DealerServicesHelper> categories) {
        this.categories = categories;
    }
}
