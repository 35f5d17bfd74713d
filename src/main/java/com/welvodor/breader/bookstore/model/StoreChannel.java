package com.welvodor.breader.bookstore.model;

import com.welvodor.breader.commonlib.model.read.BookInfo;

import java.util.List;

/**
 * A bookstore channel, category or ranking: its id, its name and its books.
 */
public class StoreChannel {
    public String channelId;
    public String name;
    public List<BookInfo> books;
}
