package com.welvodor.breader.commonlib.helper;

import android.text.TextUtils;

import com.melrevia.common.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The books recommended to a new user that are still waiting for their first reading, kept in the
 * preferences as comma-separated ids. Checking a book takes it off: its first reading is recorded
 * once, and a book taken off the shelf is no longer waited for.
 */
public class NewUserRecommendBookHelper {
    private static final String KEY_BOOK_IDS = "KEY_NEW_USER_RECOMMEND_BOOK_IDS";

    public static NewUserRecommendBookHelper newInstance() {
        return new NewUserRecommendBookHelper();
    }

    /** Waits for the first reading of these books, which the new user chose on the recommend page. */
    public void saveBookIds(List<String> bookIds) {
        PreferenceUtils.setPreferences(KEY_BOOK_IDS, TextUtils.join(",", bookIds));
    }

    /** True when the book was still waited for; it is not any more. */
    public boolean checkBookId(String bookId) {
        List<String> bookIds = new ArrayList<>(Arrays.asList(
                TextUtils.split(PreferenceUtils.getPreferences(KEY_BOOK_IDS, ""), ",")));
        if (!bookIds.remove(bookId)) {
            return false;
        }
        PreferenceUtils.setPreferences(KEY_BOOK_IDS, TextUtils.join(",", bookIds));
        return true;
    }
}
