package com.ralvivik;

public class WalletHelper {

    private String name;
    private String amount;
    private String walletId;
    private String description;

    public WalletHelper(String name, String amount, String walletId, String description) {
        this.name = name;
        this.amount = amount;
        this.walletId = walletId;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getWalletId() {
        return walletId;
    }

    public String getDescription() {
        return description;
    }
}
