package com.welvodor.breader.commonlib.bus;

/**
 * Posted to select a home tab and, in the bookstore, a top tab.
 */
public class HomeTabSelectEvent {
    public int tabIndex;
    public int subTopTabType;
}
