package com.welvodor.breader.commonlib.model.pushModel;

/**
 * Log payload for a reading session opened from the desktop widget, serialised to JSON.
 */
public class PushWidgetHelper {
    private String bookId;
    private String isReadSuccess;
    private String chapterNum;

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setIsReadSuccess(String isReadSuccess) {
        this.isReadSuccess = isReadSuccess;
    }

    public void setChapterNum(String chapterNum) {
        this.chapterNum = chapterNum;
    }
}
