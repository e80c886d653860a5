package com.ralvivik;

import java.util.ArrayList;

public class LoansHelper {

    private String result;
    private String reason;
    private ArrayList<LoanItemHelper> orders;

    public String getResult() {
        return result;
    }

    public String getReason() {
        return reason;
    }

    public ArrayList<LoanItemHelper> getOrders() {
        return orders;
    }
}
