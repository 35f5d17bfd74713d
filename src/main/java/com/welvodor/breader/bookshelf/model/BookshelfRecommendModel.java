package com.welvodor.breader.bookshelf.model;

import com.welvodor.breader.commonlib.model.read.BookInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The books the server recommends for an empty bookshelf.
 */
public class BookshelfRecommendModel {
    public List<BookInfo> bookInfoList = new ArrayList<>();
}
