/*
 * Holds a list of HomeCategoriesStoreTypes and three separate lists of CategoriesInfoTypesHelper,
 * named stores, restaurants and deliverystores, along with three strings: endflag, result and
 * error. Each field is stored and returned by reference through its getter and setter, with no
 * copying or validation. A list returned by a getter is therefore the same object the setter
 * received, and changes to it are seen by every holder.
 */
package com.ralvivik;

import java.util.ArrayList;

public class CategoriesHelper {
    ArrayList<HomeCategoriesStoreTypes> types;
    ArrayList<CategoriesInfoTypesHelper> stores;
    ArrayList<CategoriesInfoTypesHelper> restaurants;
    ArrayList<CategoriesInfoTypesHelper> deliverystores;
    /**
     * Kept as a String. This class never parses or compares it, so its meaning comes from whoever
     * fills it.
     */
    String endflag;
    String result;
    String error;

    public ArrayList<CategoriesInfoTypesHelper> getStores() {
        return stores;
    }

    public void setStores(ArrayList<CategoriesInfoTypesHelper> stores) {
        this.stores = stores;
    }

    public ArrayList<CategoriesInfoTypesHelper> getRestaurants() {
        return restaurants;
    }

    public void setRestaurants(ArrayList<CategoriesInfoTypesHelper> restaurants) {
        this.restaurants = restaurants;
    }

    public ArrayList<HomeCategoriesStoreTypes> getTypes() {
        return types;
    }

    public void setTypes(ArrayList<HomeCategoriesStoreTypes> types) {
        this.types = types;
    }

    public ArrayList<CategoriesInfoTypesHelper> getDeliverystores() {
        return deliverystores;
    }

    public void setDeliverystores(ArrayList<CategoriesInfoTypesHelper> deliverystores) {
        this.deliverystores = deliverystores;
    }

    public String getEndflag() {
        return endflag;
    }

    public void setEndflag(String endflag) {
        this.endflag = endflag;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
