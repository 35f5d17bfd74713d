package com.welvodor.breader.bookstore.model;

/**
 * The action bar a web page asks for: its background colour, the right-hand text and the page
 * function it calls, and whether the refresh and close icons show (0 hides them).
 */
public class ActionBarBean {
    private String rightText;
    private String rightTextColor;
    private String bgColor;
    private int refreshIcon = 1;
    private int closeIcon = 1;
    private String callback;

    public String getRightText() {
        return rightText;
    }

    public String getRightTextColor() {
        return rightTextColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public int getRefreshIcon() {
        return refreshIcon;
    }

    public int getCloseIcon() {
        return closeIcon;
    }

    public String getCallback() {
        return callback;
    }
}
