package com.welvodor.breader.commonlib.bus;

/**
 * Posted when the chapter-head ad task was done.
 */
public class ChapterHeadAdEvent {
}
