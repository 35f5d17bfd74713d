package com.welvodor.breader.commonlib.bus;

/**
 * Posted when the daily sign-in succeeded, with the coins it gave.
 */
public class SignSuccessEvent {
    private final int coin;

    public SignSuccessEvent(int coin) {
        this.coin = coin;
    }

    public int getCoin() {
        return coin;
    }
}
