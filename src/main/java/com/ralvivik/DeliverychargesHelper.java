/*
 * Keeps three strings, minimumorder, deliverycharges and payments, with a getter and setter for
 * each. It implements Serializable, so an OrdersList holding one can be serialized along with it.
 */
package com.ralvivik;

import java.io.Serializable;

public class DeliverychargesHelper implements Serializable{
    /**
     * All three values are strings, so callers must parse them before any arithmetic.
     */
    String minimumorder;
    String deliverycharges;
    String payments;

    public String getDeliverycharges() {
        return deliverycharges;
    }

    public void setDeliverycharges(String deliverycharges) {
        this.deliverycharges = deliverycharges;
    }

    public String getMinimumorder() {
        return minimumorder;
    }

    public void setMinimumorder(String minimumorder) {
        this.minimumorder = minimumorder;
    }

    public String getPayments() {
        return payments;
    }

    public void setPayments(String payments) {
        this.payments = payments;
    }
}
