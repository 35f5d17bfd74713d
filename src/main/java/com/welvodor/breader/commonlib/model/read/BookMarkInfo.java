/*
 * A bookmark: the book and chapter it lies in, the element and offset within that chapter, and the
 * first line and time shown for it. Every field is private with a plain getter and setter, and
 * nothing is checked, so numbers start at 0 and texts at null until set.
 */
package com.welvodor.breader.commonlib.model.read;

/**
 * A bookmark: a position in a chapter with the line it starts with.
 */
public class BookMarkInfo {
    private int bookmarkId;
    private String bookId;
    private int chapterNum;
    private String chapterName;
    /**
     * These have the same names and types as the position pair in BookInfo, so values copy across
     * between the two without conversion.
     */
    private int elementNum;
    private int elementOffset;
    private String firstLine;
    /** When the mark was made, as text. */
    private String time;

    /**
     * Stays 0 until setBookmarkId is called; this class does not assign ids itself.
     */
    public int getBookmarkId() {
        return bookmarkId;
    }

    public void setBookmarkId(int bookmarkId) {
        this.bookmarkId = bookmarkId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getElementNum() {
        return elementNum;
    }

    public void setElementNum(int elementNum) {
        this.elementNum = elementNum;
    }

    public int getElementOffset() {
        return elementOffset;
    }

    public void setElementOffset(int elementOffset) {
        this.elementOffset = elementOffset;
    }

    public String getFirstLine() {
        return firstLine;
    }

    public void setFirstLine(String firstLine) {
        this.firstLine = firstLine;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
