/*
 * Handles the book info request for a chapter: the progress dialog is dismissed in both outcomes,
 * a failure is toasted, and a BookInfo result is passed on to load reward data for the chapter.
 */
package com.welvodor.breader.bookview.view;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.model.read.BookInfo;

class ChapterInfoCallback implements DataCallback {

    final BookViewEventHandler parent;
    final int chapterNum;

    ChapterInfoCallback(BookViewEventHandler parent, int chapterNum) {
        this.parent = parent;
        this.chapterNum = chapterNum;
    }

    @Override
    public void fail(String s) {
        if (parent.activity.progressDialog != null) {
            parent.activity.progressDialog.dismiss();
        }
        CommonUtils.showToast(s, false);
    }

    @Override
    public void success(Object o) {
        if (parent.activity.progressDialog != null) {
            parent.activity.progressDialog.dismiss();
        }
        // A result of any other type is dropped without a message.
        if (o instanceof BookInfo) {
            parent.activity.loadRewardForBook((BookInfo) o, chapterNum);
        }
    }
}
