package com.welvodor.breader.commonlib.bus;

/**
 * Posted when the home page should show the floating book list.
 */
public class FloatingBookListEvent {
}
