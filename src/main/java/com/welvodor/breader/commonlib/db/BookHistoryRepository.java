package com.welvodor.breader.commonlib.db;

import com.melrevia.common.utils.CommonUtils;
import com.welvodor.breader.commonlib.model.read.BookInfo;

/**
 * Reading history as the reader, the listen page and the detail page use it: whether a book was
 * read, and where; saving the position, optionally moving the book to the top of the shelf.
 */
public class BookHistoryRepository {

    private final BookHistoryDao dao = new BookHistoryDao();

    public BookInfo findHistory(String bookId) {
        return dao.findHistory(bookId);
    }

    /** Saves the book with its reading position; updateTime stamps it as read now. */
    public void save(BookInfo bookInfo, boolean updateTime) {
        if (updateTime) {
            bookInfo.setTime(CommonUtils.getCurrentDateTime());
        }
        dao.save(bookInfo);
    }
}
