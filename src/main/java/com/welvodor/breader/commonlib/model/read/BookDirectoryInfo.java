package com.welvodor.breader.commonlib.model.read;

/**
 * One entry of a book's table of contents.
 */
public class BookDirectoryInfo {
    private int chapterNum;

    public int getChapterNum() {
        return chapterNum;
    }
}
