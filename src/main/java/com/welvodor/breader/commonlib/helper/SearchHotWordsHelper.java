package com.welvodor.breader.commonlib.helper;

/**
 * The hot search words depend on the reading preference, which clears them when it changes.
 */
public class SearchHotWordsHelper {
    private static final SearchHotWordsHelper INSTANCE = new SearchHotWordsHelper();

    private SearchHotWordsHelper() {
    }

    public static SearchHotWordsHelper getInstance() {
        return INSTANCE;
    }

    /** No search page in this app keeps hot words, so there is nothing to drop. */
    public void clear() {
    }
}
