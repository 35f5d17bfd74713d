package com.welvodor.breader.commonlib.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the hot search words that the search box shows; they depend on the reading preference,
 * so a change of preference clears them and the next search loads them anew.
 */
public class SearchHotWordsHelper {
    private static final SearchHotWordsHelper INSTANCE = new SearchHotWordsHelper();

    private final List<String> hotWords = new ArrayList<>();

    public static SearchHotWordsHelper getInstance() {
        return INSTANCE;
    }

    public void clear() {
        hotWords.clear();
    }
}
