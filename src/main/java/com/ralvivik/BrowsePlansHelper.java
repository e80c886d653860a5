/*
 * Groups a BankBranchesHelper with two lists, one of BrowsePlansTypesDetails and one of
 * BrowsePlansDetails. Each has a getter and setter that store and return the reference as given.
 */
package com.ralvivik;

import java.util.ArrayList;

public class BrowsePlansHelper {

    /**
     * The fields have package access, so code in com.ralvivik can read them without the getters.
     */
    BankBranchesHelper bank;
    ArrayList<BrowsePlansTypesDetails> plansTypes;
    ArrayList<BrowsePlansDetails> plans;

    public BankBranchesHelper getBank() {
        return bank;
    }

    public void setBank(BankBranchesHelper bank) {
        this.bank = bank;
    }

    public ArrayList<BrowsePlansTypesDetails> getPlansTypes() {
        return plansTypes;
    }

    public void setPlansTypes(ArrayList<BrowsePlansTypesDetails> plansTypes) {
        this.plansTypes = plansTypes;
    }

    public ArrayList<BrowsePlansDetails> getPlans() {
        return plans;
    }

    public void setPlans(ArrayList<BrowsePlansDetails> plans) {
        this.plans = plans;
    }
}
