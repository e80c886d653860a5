package com.ralvivik;

import java.util.ArrayList;

public class DeliveryExecutivesHelper {

    private String result;
    private String reason;
    private ArrayList<DeliveryExecutiveItemHelper> deliveryexecutives;

    public String getResult() {
        return result;
    }

    public String getReason() {
        return reason;
    }

    public ArrayList<DeliveryExecutiveItemHelper> getDeliveryexecutives() {
        return deliveryexecutives;
    }
}
