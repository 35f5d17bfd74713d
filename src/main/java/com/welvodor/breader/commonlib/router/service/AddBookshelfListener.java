package com.welvodor.breader.commonlib.router.service;

/**
 * Result of adding books to the bookshelf through the bookshelf service.
 */
public interface AddBookshelfListener {

    void onSuccess();

    void onFailed(String msg);
}
