package com.welvodor.breader.commonlib.model.read;

/**
 * One entry of a book's table of contents.
 */
public class BookDirectoryInfo {
    private int chapterNum;
    private String chapterName;

    public int getChapterNum() {
        return chapterNum;
    }

    public String getChapterName() {
        return chapterName;
    }
}
