/*
 * Serializable record of a recharge's outcome, held inside RechargeItemHelper: reference number,
 * operator description and transaction id, mobile number, amount and date-time. All six values are
 * Strings with plain getters and setters that neither validate nor parse. The amount and the
 * date-time therefore stay in whatever text form they were set with, and any conversion falls to
 * the code that reads them.
 */
package com.ralvivik.recharge;

import java.io.Serializable;

public class RechargeOutputHelper implements Serializable {

    String ReferenceNumber;
    String OperatorDescription;
    String MobileNumber;
    String Amount;
    String RechargeDateTime;
    String OperatorTransactionId;


    public String getReferenceNumber() {
        return ReferenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        ReferenceNumber = referenceNumber;
    }

    public String getOperatorDescription() {
        return OperatorDescription;
    }

    public void setOperatorDescription(String operatorDescription) {
        OperatorDescription = operatorDescription;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getRechargeDateTime() {
        return RechargeDateTime;
    }

    public void setRechargeDateTime(String rechargeDateTime) {
        RechargeDateTime = rechargeDateTime;
    }

    public String getOperatorTransactionId() {
        return OperatorTransactionId;
    }

    public void setOperatorTransactionId(String operatorTransactionId) {
        OperatorTransactionId = operatorTransactionId;
    }
}
