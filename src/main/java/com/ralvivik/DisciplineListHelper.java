/*
 * Wraps a single list of BrandItems named discipline behind a getter and setter that pass the
 * reference through.
 */
package com.ralvivik;

import java.util.ArrayList;

public class DisciplineListHelper {

    ArrayList<BrandItems> discipline;

    public ArrayList<BrandItems> getDiscipline() {
        return discipline;
    }

    public void setDiscipline(ArrayList<BrandItems> discipline) {
        this.discipline = discipline;
    }
}
