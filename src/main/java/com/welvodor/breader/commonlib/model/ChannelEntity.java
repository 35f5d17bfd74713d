package com.welvodor.breader.commonlib.model;

/**
 * A tab of a paged view, holding the title shown on the tab.
 */
public class ChannelEntity {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
