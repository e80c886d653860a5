/*
 * Groups a UsersInfo, a list of OrderCart entries, an OrderInfo and a DeliverychargesHelper, each
 * with a getter and setter that pass the reference through. It implements Serializable, so
 * serializing an instance writes all four fields. The objects they hold must be serializable as
 * well.
 */
package com.ralvivik;

import java.io.Serializable;
import java.util.ArrayList;

public class OrdersList implements Serializable{
    UsersInfo users;
   ArrayList<OrderCart> cart;
    OrderInfo info;
    DeliverychargesHelper deliverycharges;

    public OrderInfo getInfo() {
        return info;
    }

    public void setInfo(OrderInfo info) {
        this.info = info;
    }

    public ArrayList<OrderCart> getCart() {
        return cart;
    }

    public void setCart(ArrayList<OrderCart> cart) {
        this.cart = cart;
    }

    public UsersInfo getUsers() {
        return users;
    }

    public void setUsers(UsersInfo users) {
        this.users = users;
    }


    public DeliverychargesHelper getDeliverycharges() {
        return deliverycharges;
    }

    public void setDeliverycharges(DeliverychargesHelper deliverycharges) {
        this.deliverycharges = deliverycharges;
    }
}
