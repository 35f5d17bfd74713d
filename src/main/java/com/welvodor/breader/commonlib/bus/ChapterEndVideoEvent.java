package com.welvodor.breader.commonlib.bus;

/**
 * Posted when the chapter-end video was watched, so the reader shows its coin toast.
 */
public class ChapterEndVideoEvent {
}
