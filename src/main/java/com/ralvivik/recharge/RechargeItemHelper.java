/*
 * Serializable holder for one recharge record: response and order status, a tracking id, payment
 * and refund details, a failure remark, a logo URL, and a nested RechargeOutputHelper with the
 * recharge result. Every value, the refunded amount included, is kept as a String, and each field
 * has a plain getter and setter with no checks, so nulls and any text pass through unchanged.
 */
package com.ralvivik.recharge;

import java.io.Serializable;

public class RechargeItemHelper implements Serializable {

    String ResponseStatus;
    String UserTrackId;
    String status;
    String paymentmode;
    /**
     * Held as text like every other value here; any arithmetic needs a conversion by the caller.
     */
    String amount_refunded;
    String refundmode;
    String FailureRemarks;
    String logourl;
    /**
     * Nested result record, null until set; it implements Serializable as well, so the whole
     * object serializes together.
     */
    RechargeOutputHelper RechargeOutput;


    public String getResponseStatus() {
        return ResponseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        ResponseStatus = responseStatus;
    }



    public String getUserTrackId() {
        return UserTrackId;
    }

    public void setUserTrackId(String userTrackId) {
        UserTrackId = userTrackId;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPaymentmode() {
        return paymentmode;
    }

    public void setPaymentmode(String paymentmode) {
        this.paymentmode = paymentmode;
    }


    public String getAmount_refunded() {
        return amount_refunded;
    }

    public void setAmount_refunded(String amount_refunded) {
        this.amount_refunded = amount_refunded;
    }

    public String getRefundmode() {
        return refundmode;
    }

    public void setRefundmode(String refundmode) {
        this.refundmode = refundmode;
    }


    public String getFailureRemarks() {
        return FailureRemarks;
    }

    public void setFailureRemarks(String failureRemarks) {
        FailureRemarks = failureRemarks;
    }


    public RechargeOutputHelper getRechargeOutput() {
        return RechargeOutput;
    }

    public void setRechargeOutput(RechargeOutputHelper rechargeOutput) {
        RechargeOutput = rechargeOutput;
    }

    public String getLogourl() {
        return logourl;
    }

    public void setLogourl(String logourl) {
        this.logourl = logourl;
    }
}
