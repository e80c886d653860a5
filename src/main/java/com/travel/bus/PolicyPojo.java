package com.travel.bus;

/** One line of a bus operator's cancellation policy: when it applies and what it costs. */
public class PolicyPojo {

    private String policy;
    private String amount;

    public PolicyPojo(String policy, String amount) {
        this.policy = policy;
        this.amount = amount;
    }

    public String getPolicy() {
        return policy;
    }

    public String getAmount() {
        return amount;
    }
}
