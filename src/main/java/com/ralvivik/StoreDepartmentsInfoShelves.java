/*
 * One node in the tree under StoreDepartments, holding an info object plus four child lists of
 * StoreDepartmentsShelves. The code that populates the node decides which lists are filled, and
 * every field starts null.
 */
package com.ralvivik;

import java.util.ArrayList;

public class StoreDepartmentsInfoShelves {

    StoreDepartmentsInfo info;
    /**
     * The four child lists share one element type but are independent references, so filling
     * shelves leaves subservices, subjects and subcategory null.
     */
    ArrayList<StoreDepartmentsShelves> shelves,
     subservices,subjects,subcategory;
    public StoreDepartmentsInfo getInfo() {
        return info;
    }

    public void setInfo(StoreDepartmentsInfo info) {
        this.info = info;
    }

    public ArrayList<StoreDepartmentsShelves> getShelves() {
        return shelves;
    }

    public void setShelves(ArrayList<StoreDepartmentsShelves> shelves) {
        this.shelves = shelves;
    }

    public ArrayList<StoreDepartmentsShelves> getSubservices() {
        return subservices;
    }

    public void setSubservices(ArrayList<StoreDepartmentsShelves> subservices) {
        this.subservices = subservices;
    }

    public ArrayList<StoreDepartmentsShelves> getSubjects() {
        return subjects;
    }

    public void setSubjects(ArrayList<StoreDepartmentsShelves> subjects) {
        this.subjects = subjects;
    }

    public ArrayList<StoreDepartmentsShelves> getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(ArrayList<StoreDepartmentsShelves> subcategory) {
        this.subcategory = subcategory;
    }
}
