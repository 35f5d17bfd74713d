package com.welvodor.breader.commonlib.bus;

/**
 * Posted when the home page leaves the bookshelf tab, so the bookshelf guide closes.
 */
public class BookShelfGuideEvent {
}
