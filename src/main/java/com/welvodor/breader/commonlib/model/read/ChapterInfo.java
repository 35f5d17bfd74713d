package com.welvodor.breader.commonlib.model.read;

/**
 * One chapter of a book as cached for reading: its place in the book, its size and the
 * position read.
 */
public class ChapterInfo {
    private String bookID;
    private int chapterNum;
    private String chapterName;
    /** Offset read within the chapter. */
    private int chapterOffset;
    /** Size of the chapter content. */
    private int size;
    /** Book timestamp the chapter was cached under; compared with the book's to spot updates. */
    private String timestamp;
    /** Whether the chapter was delivered with ads. */
    private boolean ad;

    public ChapterInfo() {
    }

    /**
     * Copies every field of another chapter.
     */
    public ChapterInfo(ChapterInfo info) {
        bookID = info.bookID;
        chapterNum = info.chapterNum;
        chapterName = info.chapterName;
        chapterOffset = info.chapterOffset;
        size = info.size;
        timestamp = info.timestamp;
        ad = info.ad;
    }

    public String getBookID() {
        return bookID;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getChapterOffset() {
        return chapterOffset;
    }

    public int getSize() {
        return size;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public boolean isAd() {
        return ad;
    }

    public void setBookID(String bookID) {
        this.bookID = bookID;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public void setChapterOffset(int chapterOffset) {
        this.chapterOffset = chapterOffset;
    }
}
