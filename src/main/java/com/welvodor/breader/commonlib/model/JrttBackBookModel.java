package com.welvodor.breader.commonlib.model;

/**
 * Scene-restoration answer for an install from an ad: a book id, a book per gender, or a scheme.
 */
public class JrttBackBookModel {
    private String bookId;
    private String scheme;
    /** Book ids per gender, used when bookId is empty. */
    public BookIdMap bookIdMap;

    public String getBookId() {
        return bookId;
    }

    public String getScheme() {
        return scheme;
    }

    /**
     * One book id for male readers and one for female readers.
     */
    public static class BookIdMap {
        public Integer male;
        public Integer female;
    }
}
