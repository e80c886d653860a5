/*
 * Holds two lists of OrdersList, order and orders, plus an endflag string. The two lists are
 * independent fields, so setting one leaves the other untouched and possibly null.
 */
package com.ralvivik;

import java.util.ArrayList;

public class OrdersPojo {
    ArrayList<OrdersList> order;
    ArrayList<OrdersList> orders;
    String endflag;

    public ArrayList<OrdersList> getOrders() {
        return orders;
    }

    public void setOrders(ArrayList<OrdersList> orders) {
        this.orders = orders;
    }

    public ArrayList<OrdersList> getOrder() {
        return order;
    }

    public void setOrder(ArrayList<OrdersList> order) {
        this.order = order;
    }

    public String getEndflag() {
        return endflag;
    }

    public void setEndflag(String endflag) {
        this.endflag = endflag;
    }
}
