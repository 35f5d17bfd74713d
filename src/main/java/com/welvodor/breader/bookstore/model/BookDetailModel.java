package com.welvodor.breader.bookstore.model;

import com.welvodor.breader.commonlib.model.BookCommentModel;
import com.welvodor.breader.commonlib.model.read.BookInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the book detail page shows: the book, its comments and the recommended books.
 */
public class BookDetailModel {
    public BookInfo bookInfo;
    public List<BookCommentModel> commentList = new ArrayList<>();
    public Recommend recommend;

    /**
     * Books recommended beside this one; subType and accordingToBookId open the full list.
     */
    public static class Recommend {
        public String subType;
        public String accordingToBookId;
        public List<BookInfo> recommendList = new ArrayList<>();
    }
}
