package com.welvodor.breader.commonlib.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Books recommended to a new user, with the experiment group that chose them.
 */
public class RecommendBookResult {
    public String expResult;
    public ArrayList<RecommendBook> bookInfos;

    /**
     * One recommended book. Serializable so the list can be handed to the recommend page.
     */
    public static class RecommendBook implements Serializable {
        public String bookId;
        /** The book's title, shown on the recommend page. */
        public String bookName;
    }
}
