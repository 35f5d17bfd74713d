package com.welvodor.breader.commonlib.bus;

/**
 * Posted when a book was read to its end.
 */
public class ReadBookFinishEvent {
}
