/*
 * Holds a page of creative products and orders together with an endflag and a result string. Both
 * lists start as empty ArrayLists, so their getters return an empty list rather than null unless a
 * setter is passed null.
 */
package com.ralvivik.calnoVo;

import java.io.Serializable;
import java.util.ArrayList;

public class CreativeProductsHelper implements Serializable {

    String endflag, result;
    /**
     * Each getter returns this same list instance, so adding to it changes the holder, while a
     * setter replaces the reference entirely.
     */
    ArrayList<CreativeProductItemHelper> creativeproducts = new ArrayList<>();
    ArrayList<CreativeOrderHelper> orders = new ArrayList<>();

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

    public ArrayList<CreativeProductItemHelper> getCreativeproducts() {
        return creativeproducts;
    }

    public void setCreativeproducts(ArrayList<CreativeProductItemHelper> creativeproducts) {
        this.creativeproducts = creativeproducts;
    }

    public ArrayList<CreativeOrderHelper> getOrders() {
        return orders;
    }

    public void setOrders(ArrayList<CreativeOrderHelper> orders) {
        this.orders = orders;
    }
}
