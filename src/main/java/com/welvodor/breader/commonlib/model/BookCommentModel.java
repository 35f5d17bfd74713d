package com.welvodor.breader.commonlib.model;

/**
 * One reader comment on a book, as listed on the book detail page.
 */
public class BookCommentModel {
    /** Comment id sent with the like and cancel-like requests. */
    public String commentId;
    /** 1 when the current user has liked the comment, 0 when not. */
    public int liked;
    public String userName;
    public String content;
    /** How many users like the comment. */
    public int likeNum;
}
