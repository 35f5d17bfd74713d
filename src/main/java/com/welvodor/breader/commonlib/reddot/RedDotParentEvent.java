package com.welvodor.breader.commonlib.reddot;

/**
 * Posted (sticky) when an entry's red dot should show or hide on its home tab.
 */
public class RedDotParentEvent {
    private final String type;
    private final boolean parentShow;
    private final String title;

    public RedDotParentEvent(String type, boolean parentShow, String title) {
        this.type = type;
        this.parentShow = parentShow;
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public boolean isParentShow() {
        return parentShow;
    }

    public String getTitle() {
        return title;
    }
}
