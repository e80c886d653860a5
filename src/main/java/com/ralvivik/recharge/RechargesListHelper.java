/*
 * Serializable wrapper for a list of recharge records, with a result status string, the
 * RechargeItemHelper list and an end flag kept as a String. The setter stores the given list
 * reference, so later changes to that list show through the getter.
 */
package com.ralvivik.recharge;

import java.io.Serializable;
import java.util.ArrayList;

public class RechargesListHelper implements Serializable {

    String result;
    ArrayList<RechargeItemHelper> rechargedetails;
    String endflag;


    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public ArrayList<RechargeItemHelper> getRechargedetails() {
        return rechargedetails;
    }

    public void setRechargedetails(ArrayList<RechargeItemHelper> rechargedetails) {
        this.rechargedetails = rechargedetails;
    }

    public String getEndflag() {
        return endflag;
    }

    public void setEndflag(String endflag) {
        this.endflag = endflag;
    }
}
