/*
 * Carries five independent lists, each with a plain getter and setter and no state shared between
 * them.
 */
package com.ralvivik;

import java.util.ArrayList;

public class UsedItemHelper {

    ArrayList<UsedItemDetailsHelper> rideshares;
    /**
     * bankemployee and employees hold the same element type but are separate fields with separate
     * accessors, so code must read whichever one its data was stored in.
     */
    ArrayList<BankemployeeHelper> bankemployee, employees;
    ArrayList<FollowersHelper> followers;
    /**
     * types uses StoreDepartmentsShelves, the same element type as the child lists of
     * StoreDepartmentsInfoShelves.
     */
    ArrayList<StoreDepartmentsShelves> types;

    public ArrayList<StoreDepartmentsShelves> getTypes() {
        return types;
    }

    public void setTypes(ArrayList<StoreDepartmentsShelves> types) {
        this.types = types;
    }

    public ArrayList<FollowersHelper> getFollowers() {
        return followers;
    }

    public void setFollowers(ArrayList<FollowersHelper> followers) {
        this.followers = followers;
    }

    public ArrayList<BankemployeeHelper> getEmployees() {
        return employees;
    }

    public void setEmployees(ArrayList<BankemployeeHelper> employees) {
        this.employees = employees;
    }

    public ArrayList<BankemployeeHelper> getBankemployee() {
        return bankemployee;
    }

    public void setBankemployee(ArrayList<BankemployeeHelper> bankemployee) {
        this.bankemployee = bankemployee;
    }

    public ArrayList<UsedItemDetailsHelper> getRideshares() {
        return rideshares;
    }

    public void setRideshares(ArrayList<UsedItemDetailsHelper> rideshares) {
        this.rideshares = rideshares;
    }
}
