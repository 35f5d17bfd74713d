package com.welvodor.breader.bookshelf.log;

/**
 * Told by the bookshelf adapter of each tap on a book, for the shelf's click log.
 */
public interface BookshelfLogListener {
    void dataClick(String bookId);
}
