package com.welvodor.breader.bookshelf.request;

/**
 * Stores the bookshelf's order on the server: the book ids, comma-separated, in shelf order.
 */
public class BookshelfOrderSyncTask extends BookshelfRequest {

    public BookshelfOrderSyncTask(String bookIds) {
        super("/api/bookshelf/order", withBookIds(bookIds), null);
    }
}
