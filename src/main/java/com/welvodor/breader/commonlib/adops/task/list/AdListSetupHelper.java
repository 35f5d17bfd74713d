package com.welvodor.breader.commonlib.adops.task.list;

import android.content.Intent;

import com.welvodor.breader.commonlib.advertisement.ui.AdListActivity;
import com.welvodor.breader.commonlib.model.read.BookInfo;

/**
 * Sets up the ad list page: reads the extras Navigator.startAdListActivity put on its intent into
 * the page's fields, and remembers the book whose reader opened the list so that page is marked
 * as belonging to the book view.
 */
public class AdListSetupHelper {

    private static volatile AdListSetupHelper instance;

    /** The book whose reader is about to open the list; used by the next page set up. */
    private BookInfo pendingBook;

    private AdListSetupHelper() {
    }

    public static AdListSetupHelper getInstance() {
        if (instance == null) {
            synchronized (AdListSetupHelper.class) {
                if (instance == null) {
                    instance = new AdListSetupHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Called by the reader right before it opens the ad list.
     */
    public void setup(BookInfo bookInfo) {
        pendingBook = bookInfo;
    }

    /**
     * Called by the page in initView, before it reads any of these fields. Missing extras leave
     * false and null.
     */
    public void setup(AdListActivity activity) {
        Intent intent = activity.getIntent();
        activity.mIsAD = intent.getBooleanExtra("isAd", false);
        activity.mIsShowSpecial = intent.getBooleanExtra("isShowSpecial", false);
        activity.mIsBelongToBookView = intent.getBooleanExtra("isBelongToBookView", false);
        activity.mChapterCoin = intent.getBooleanExtra("chapterCoin", false);
        activity.mIsShowRedPacketDialog = intent.getBooleanExtra("isShowRedPacketDialog", false);
        activity.mIsUnCommonExit = intent.getBooleanExtra("isUnCommonExit", false);
        activity.mSource = intent.getStringExtra("source");
        activity.mOpenSource = intent.getStringExtra("openSource");
        // The book is used once: a list opened later from elsewhere does not belong to it.
        if (pendingBook != null) {
            activity.mIsBelongToBookView = true;
            pendingBook = null;
        }
    }
}
