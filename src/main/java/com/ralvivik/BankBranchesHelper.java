package com.ralvivik;

public class BankBranchesHelper {

    private String BANK;
    private String IFSC;
    private String BRANCH;
    private String ADDRESS;
    private String CITY;
    private String id;

    public String getBANK() {
        return BANK;
    }

    public String getIFSC() {
        return IFSC;
    }

    public String getBRANCH() {
        return BRANCH;
    }

    public String getADDRESS() {
        return ADDRESS;
    }

    public String getCITY() {
        return CITY;
    }

    public String getId() {
        return id;
    }
}
