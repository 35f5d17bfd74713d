package com.welvodor.breader.usercenter.model;

/**
 * The coin mall's answer: the URL that opens the mall signed in as the user.
 */
public class CoinMallModel {
    public String loginUrl;
}
