package com.welvodor.breader.commonlib.model;

/**
 * The user's wallet: available coins and their value in cash.
 */
public class WalletUserInfo {
    private String available;
    private String cash;

    public String getAvailable() {
        return available;
    }

    public String getCash() {
        return cash;
    }
}
