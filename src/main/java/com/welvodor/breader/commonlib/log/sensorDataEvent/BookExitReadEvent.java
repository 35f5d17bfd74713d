package com.welvodor.breader.commonlib.log.sensorDataEvent;

import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;

/**
 * Leaving the reader: how many distinct chapters of the book were read and for how long.
 */
public class BookExitReadEvent extends BaseEvent {

    private BookExitReadEvent(String bookId, int chapterCount, long readSeconds) {
        super(BKEventConstants.Event.BOOK_EXIT_READ);
        put("book_id", bookId);
        put("chapter_count", chapterCount);
        put("read_seconds", readSeconds);
    }

    public static void trackBookChapterReadEvent(String bookId, int chapterCount, long readSeconds) {
        new BookExitReadEvent(bookId, chapterCount, readSeconds).track();
    }
}
