package com.welvodor.breader.commonlib.model.read;

import java.util.List;

/**
 * A page of a book's table of contents.
 */
public class BookDirectoryList {
    private List<BookDirectoryInfo> list;

    public List<BookDirectoryInfo> getList() {
        return list;
    }
}
