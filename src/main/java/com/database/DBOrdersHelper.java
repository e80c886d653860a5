/*
 * Serializable value holder for one order line: item, store, quantity, price, count, order status
 * and time, plus store terms such as minimum amount, delivery charge and an online-payment flag.
 * Nothing here computes anything: both constructors and the getter/setter pairs only copy values
 * in and out. Every value except _id is a String, so callers must parse amounts and counts
 * themselves.
 */
package com.database;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances be written out through Java serialization. Every field
 * is a String or an int, so nothing extra needs to be serializable.
 */
public class DBOrdersHelper implements Serializable {


    /**
     * Package-private, so classes in com.database can access it directly as well as through the
     * accessors.
     */
    String  ITEM_ID;
    String  ITEM_STORE_ID;
    String ITEM_NAME;
    String  STORE_NAME;
    String ITEM_IMAGEURL;
    String ITEM_QUANTITY;
    String ITEM_PRICE;
    String ITEM_COUNT;
    /**
     * Status and date-time are free-form strings. No format is enforced here.
     */
    String ORDER_STATUS,ORDER_DATE_TIME;
    /**
     * These three store-level values are copied onto each item object rather than held in a
     * separate store object.
     */
    String MIN_ORDER_AMOUNT, DELIVERY_CHARGE, ACCEPT_ONLINE_PAYMENTS;
    /**
     * Left at 0 by the empty and four-argument constructors until set_id is called.
     */
    int _id;


    public DBOrdersHelper(){

    }

    /**
     * A light form for list display. The position argument is stored in ITEM_COUNT, and every
     * other field stays null.
     */
    public DBOrdersHelper(String name, String price, String quantity, String position){
        this.ITEM_NAME = name;
        this.ITEM_PRICE = price;
        this.ITEM_QUANTITY = quantity;
        this.ITEM_COUNT = position;
    }

    /**
     * Copies each argument into the field of the same name, in declaration order, with no checks
     * or conversions.
     */
    public DBOrdersHelper(int _id,String ITEM_ID, String ITEM_STORE_ID, String ITEM_NAME,String STORE_NAME,
                          String ITEM_IMAGEURL, String ITEM_QUANTITY,String ITEM_PRICE,String ITEM_COUNT,
                          String ORDER_STATUS, String ORDER_DATE_TIME, String MIN_ORDER_AMOUNT,
                          String DELIVERY_CHARGE, String ACCEPT_ONLINE_PAYMENTS){
        this._id = _id;
        this.ITEM_ID = ITEM_ID;
        this.ITEM_STORE_ID = ITEM_STORE_ID;
        this.ITEM_NAME = ITEM_NAME;
        this.STORE_NAME = STORE_NAME;
        this.ITEM_IMAGEURL = ITEM_IMAGEURL;
        this.ITEM_QUANTITY = ITEM_QUANTITY;
        this.ITEM_PRICE = ITEM_PRICE;
        this.ITEM_COUNT = ITEM_COUNT;
        this.ORDER_STATUS = ORDER_STATUS;
        this.ORDER_DATE_TIME = ORDER_DATE_TIME;
        this.MIN_ORDER_AMOUNT = MIN_ORDER_AMOUNT;
        this.DELIVERY_CHARGE = DELIVERY_CHARGE;
        this.ACCEPT_ONLINE_PAYMENTS = ACCEPT_ONLINE_PAYMENTS;
    }


    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getITEM_ID() {
        return ITEM_ID;
    }

    public void setITEM_ID(String ITEM_ID) {
        this.ITEM_ID = ITEM_ID;
    }

    public String getITEM_STORE_ID() {
        return ITEM_STORE_ID;
    }

    public void setITEM_STORE_ID(String ITEM_STORE_ID) {
        this.ITEM_STORE_ID = ITEM_STORE_ID;
    }

    public String getITEM_NAME() {
        return ITEM_NAME;
    }

    public void setITEM_NAME(String ITEM_NAME) {
        this.ITEM_NAME = ITEM_NAME;
    }

    public String getSTORE_NAME() {
        return STORE_NAME;
    }

    public void setSTORE_NAME(String STORE_NAME) {
        this.STORE_NAME = STORE_NAME;
    }

    public String getITEM_IMAGEURL() {
        return ITEM_IMAGEURL;
    }

    public void setITEM_IMAGEURL(String ITEM_IMAGEURL) {
        this.ITEM_IMAGEURL = ITEM_IMAGEURL;
    }

    public String getITEM_QUANTITY() {
        return ITEM_QUANTITY;
    }

    public void setITEM_QUANTITY(String ITEM_QUANTITY) {
        this.ITEM_QUANTITY = ITEM_QUANTITY;
    }

    public String getITEM_PRICE() {
        return ITEM_PRICE;
    }

    public void setITEM_PRICE(String ITEM_PRICE) {
        this.ITEM_PRICE = ITEM_PRICE;
    }

    public String getITEM_COUNT() {
        return ITEM_COUNT;
    }

    public void setITEM_COUNT(String ITEM_COUNT) {
        this.ITEM_COUNT = ITEM_COUNT;
    }

    public String getORDER_STATUS() {
        return ORDER_STATUS;
    }

    public void setORDER_STATUS(String ORDER_STATUS) {
        this.ORDER_STATUS = ORDER_STATUS;
    }

    public String getORDER_DATE_TIME() {
        return ORDER_DATE_TIME;
    }

    public void setORDER_DATE_TIME(String ORDER_DATE_TIME) {
        this.ORDER_DATE_TIME = ORDER_DATE_TIME;
    }

    public String getMIN_ORDER_AMOUNT() {
        return MIN_ORDER_AMOUNT;
    }

    public void setMIN_ORDER_AMOUNT(String MIN_ORDER_AMOUNT) {
        this.MIN_ORDER_AMOUNT = MIN_ORDER_AMOUNT;
    }

    public String getDELIVERY_CHARGE() {
        return DELIVERY_CHARGE;
    }

    public void setDELIVERY_CHARGE(String DELIVERY_CHARGE) {
        this.DELIVERY_CHARGE = DELIVERY_CHARGE;
    }

    public String getACCEPT_ONLINE_PAYMENTS() {
        return ACCEPT_ONLINE_PAYMENTS;
    }

    public void setACCEPT_ONLINE_PAYMENTS(String ACCEPT_ONLINE_PAYMENTS) {
        this.ACCEPT_ONLINE_PAYMENTS = ACCEPT_ONLINE_PAYMENTS;
    }
}
