package com.welvodor.breader.bookshelf.request;

/**
 * Takes the books (comma-separated ids) off the user's bookshelf on the server.
 */
public class BookshelfDeleteSyncTask extends BookshelfRequest {

    public BookshelfDeleteSyncTask(String bookIds) {
        super("/api/bookshelf/delete", withBookIds(bookIds), null);
    }
}
