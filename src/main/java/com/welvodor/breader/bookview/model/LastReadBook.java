package com.welvodor.breader.bookview.model;

/**
 * The book and position read last, kept as JSON for the home-screen widget.
 */
public class LastReadBook {
    public String bookId;
    public int lastReadNum;
    public int mOffset;
}
