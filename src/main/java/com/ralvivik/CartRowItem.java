/*
 * Holds one row of cart or order data: an int type plus strings for the item, the store, the order
 * and the charges. Either the fourteen-argument constructor sets every field at once, or the
 * two-argument one sets only type and store name. Values are stored as given, with no parsing or
 * checks, and each field has a getter and setter that read or write it directly. Prices,
 * quantities, counts and charges are strings, so callers must convert them before any arithmetic.
 */
package com.ralvivik;

public class CartRowItem {
    /**
     * Both constructors take this from the caller, and this class attaches no meaning to any value
     * of it.
     */
    public int type;
    public String iTEM_ID;
    public String iTEM_STORE_ID;
    public String iTEM_NAME;
    public String STORE_NAME;
    public String iTEM_IMAGEURL;
    public String iTEM_QUANTITY;
    public String iTEM_PRICE;
    public String iTEM_COUNT;
    public String oRDER_STATUS;
    public String oRDER_DATE_TIME;

    /**
     * These three have package access, unlike the public fields above. Outside com.ralvivik they are
     * reachable only through their getters and setters.
     */
    String MIN_ORDER_AMOUNT;
    String DELIVERY_CHARGE;
    String ACCEPT_ONLINE_PAYMENTS;

    /**
     * Parameter order differs from field order. The store name comes fourth, after the store id
     * and before the item name. Swapping those two String arguments still compiles but puts the
     * store name in iTEM_NAME and the item name in STORE_NAME.
     */
    public CartRowItem(
            int type,
            String iTEM_ID,
            String iTEM_STORE_ID,
            String sTORE_NAME,
            String iTEM_NAME,
            String iTEM_IMAGEURL,
            String iTEM_QUANTITY,
            String iTEM_PRICE,
            String iTEM_COUNT,
            String oRDER_STATUS,
            String oRDER_DATE_TIME,
            String iTEM_MIN_ORDER_AMOUNT,
            String iTEM_DELIVERY_CHARGE,
            String iTEM_ACCEPT_ONLINE_PAYMENTS) {
        this.type = type;
        this.iTEM_ID = iTEM_ID;
        this.iTEM_STORE_ID = iTEM_STORE_ID;
        this.iTEM_NAME = iTEM_NAME;
        // Written without this because the parameter is spelled sTORE_NAME, so it does not shadow
        // the field.
        STORE_NAME = sTORE_NAME;
        this.iTEM_IMAGEURL = iTEM_IMAGEURL;
        this.iTEM_QUANTITY = iTEM_QUANTITY;
        this.iTEM_PRICE = iTEM_PRICE;
        this.iTEM_COUNT = iTEM_COUNT;
        this.oRDER_STATUS = oRDER_STATUS;
        this.oRDER_DATE_TIME = oRDER_DATE_TIME;
        // The last three parameters carry an iTEM_ prefix that the fields lack. In order, they map
        // to MIN_ORDER_AMOUNT, DELIVERY_CHARGE and ACCEPT_ONLINE_PAYMENTS.
        MIN_ORDER_AMOUNT = iTEM_MIN_ORDER_AMOUNT;
        DELIVERY_CHARGE = iTEM_DELIVERY_CHARGE;
        ACCEPT_ONLINE_PAYMENTS = iTEM_ACCEPT_ONLINE_PAYMENTS;
    }

    /**
     * Sets only type and STORE_NAME. Every other String field keeps its default of null, so item,
     * order and charge getters on such a row return null until a setter runs.
     */
    public CartRowItem(
            int type,
            String sTORE_NAME) {
        this.type = type;
        STORE_NAME = sTORE_NAME;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Accessor names keep the field spelling, giving forms such as getiTEM_ID and setoRDER_STATUS
     * rather than conventional camel case, so callers must match that exact casing.
     */
    public String getiTEM_ID() {
        return iTEM_ID;
    }

    public void setiTEM_ID(String iTEM_ID) {
        this.iTEM_ID = iTEM_ID;
    }

    public String getiTEM_STORE_ID() {
        return iTEM_STORE_ID;
    }

    public void setiTEM_STORE_ID(String iTEM_STORE_ID) {
        this.iTEM_STORE_ID = iTEM_STORE_ID;
    }

    public String getiTEM_NAME() {
        return iTEM_NAME;
    }

    public void setiTEM_NAME(String iTEM_NAME) {
        this.iTEM_NAME = iTEM_NAME;
    }

    public String getSTORE_NAME() {
        return STORE_NAME;
    }

    public void setSTORE_NAME(String sTORE_NAME) {
        this.STORE_NAME = sTORE_NAME;
    }

    public String getiTEM_IMAGEURL() {
        return iTEM_IMAGEURL;
    }

    public void setiTEM_IMAGEURL(String iTEM_IMAGEURL) {
        this.iTEM_IMAGEURL = iTEM_IMAGEURL;
    }

    public String getiTEM_QUANTITY() {
        return iTEM_QUANTITY;
    }

    public void setiTEM_QUANTITY(String iTEM_QUANTITY) {
        this.iTEM_QUANTITY = iTEM_QUANTITY;
    }

    public String getiTEM_PRICE() {
        return iTEM_PRICE;
    }

    public void setiTEM_PRICE(String iTEM_PRICE) {
        this.iTEM_PRICE = iTEM_PRICE;
    }

    public String getiTEM_COUNT() {
        return iTEM_COUNT;
    }

    public void setiTEM_COUNT(String iTEM_COUNT) {
        this.iTEM_COUNT = iTEM_COUNT;
    }

    public String getoRDER_STATUS() {
        return oRDER_STATUS;
    }

    public void setoRDER_STATUS(String oRDER_STATUS) {
        this.oRDER_STATUS = oRDER_STATUS;
    }

    public String getoRDER_DATE_TIME() {
        return oRDER_DATE_TIME;
    }

    public void setoRDER_DATE_TIME(String oRDER_DATE_TIME) {
        this.oRDER_DATE_TIME = oRDER_DATE_TIME;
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
