package com.welvodor.breader.commonlib.bus;

/**
 * Posted (sticky) before the charge page opens, telling it whether to use the changed theme.
 */
public class ChargeThemeEvent {
    public boolean change;

    public void setChange(boolean change) {
        this.change = change;
    }
}
