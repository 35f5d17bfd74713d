package com.welvodor.breader.commonlib.bus;

/**
 * Posted when the catalogue order was reversed.
 */
public class ChangeChapterOrderEvent {
}
