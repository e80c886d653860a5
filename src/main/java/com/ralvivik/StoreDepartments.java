/*
 * Groups four parallel lists of StoreDepartmentsInfoShelves nodes, each node carrying an info
 * object and its own child lists, which makes a two-level tree. No list is initialised, so any
 * getter may return null, and the setters keep the caller's reference rather than copying it.
 */
package com.ralvivik;

import java.util.ArrayList;

public class StoreDepartments {

    /**
     * All four lists share one element type, so the same node structure describes each grouping.
     */
    ArrayList<StoreDepartmentsInfoShelves> departments, services, classsubjects, category;

    public ArrayList<StoreDepartmentsInfoShelves> getDepartments() {
        return departments;
    }

    public void setDepartments(ArrayList<StoreDepartmentsInfoShelves> departments) {
        this.departments = departments;
    }

    public ArrayList<StoreDepartmentsInfoShelves> getServices() {
        return services;
    }

    public void setServices(ArrayList<StoreDepartmentsInfoShelves> services) {
        this.services = services;
    }

    public ArrayList<StoreDepartmentsInfoShelves> getClasssubjects() {
        return classsubjects;
    }

    public void setClasssubjects(ArrayList<StoreDepartmentsInfoShelves> classsubjects) {
        this.classsubjects = classsubjects;
    }

    public ArrayList<StoreDepartmentsInfoShelves> getCategory() {
        return category;
    }

    public void setCategory(ArrayList<StoreDepartmentsInfoShelves> category) {
        this.category = category;
    }
}
