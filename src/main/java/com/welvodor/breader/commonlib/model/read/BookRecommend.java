package com.welvodor.breader.commonlib.model.read;

/**
 * Book recommendations.
 */
public class BookRecommend {

    /**
     * One recommended book.
     */
    public static class RecomdBookInfo {
        public String bookId;
    }
}
