package com.welvodor.breader.commonlib.bus;

/**
 * Posted to query the reader's reading task again.
 */
public class ReadTaskTranslateEvent {
}
