package com.welvodor.breader.commonlib.bus;

/**
 * Posted when the reader closes.
 */
public class BookViewCloseSignalEvent {
}
