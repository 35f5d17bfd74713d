package com.welvodor.breader.bookview.model;

import com.welvodor.breader.commonlib.model.read.BookInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchase offers from a chapter on: the book (whole-book sale and its price), the user's
 * balance text and the batches of chapters on sale.
 */
public class BatchListInfo {
    private BookInfo bookInfo;
    private String accountInfo;
    private List<Batch> batchList = new ArrayList<>();

    /** A run of chapters sold together: the count from the first chapter on and its price in coins. */
    public static class Batch {
        public int chapterCount;
        public int price;
        public String title;
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public String getAccountInfo() {
        return accountInfo;
    }

    public List<Batch> getBatchList() {
        return batchList;
    }
}
