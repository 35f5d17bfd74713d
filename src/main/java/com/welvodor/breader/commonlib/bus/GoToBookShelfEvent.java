package com.welvodor.breader.commonlib.bus;

/**
 * Posted to switch the home page to the bookshelf tab.
 */
public class GoToBookShelfEvent {
}
