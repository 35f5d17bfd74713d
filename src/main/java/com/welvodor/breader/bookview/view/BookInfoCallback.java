/*
 * Receives reward-video info for a locked chapter and shows the single-chapter purchase view with
 * it. The view is inflated from a ViewStub once and cached on the activity; later calls only
 * rebind its listener and content. Failures are ignored.
 */
package com.welvodor.breader.bookview.view;

import android.view.View;
import android.view.ViewStub;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.bookview.R;
import com.welvodor.breader.commonlib.model.RwardVideoInfo;
import com.welvodor.breader.commonlib.model.read.BookInfo;
import com.welvodor.breader.commonlib.view.buyView.BuyChapterView;

class BookInfoCallback implements DataCallback {

    final BKBookViewActivity activity;
    final BookInfo bookInfo;
    final int chapterNum;

    BookInfoCallback(BKBookViewActivity activity, BookInfo bookInfo, int chapterNum) {
        this.activity = activity;
        this.bookInfo = bookInfo;
        this.chapterNum = chapterNum;
    }

    @Override
    public void success(Object o) {
        activity.rewardVideoInfo = (RwardVideoInfo) o;
        if (activity.buyChapterView == null) {
            // ViewStub.inflate replaces the stub in the layout and cannot run twice, which the
            // null check on buyChapterView prevents.
            View contentView = ((ViewStub) activity.findViewById(R.id.fy_buy_chapter_view)).inflate();
            activity.buyChapterView = new BuyChapterView(activity, contentView, bookInfo.isAd);
        }
        // A new listener each time, so its actions use this callback's chapterNum.
        activity.buyChapterView.setBuyListener(new BuyChapterListener(this));
        activity.buyChapterView.showView(bookInfo, activity.rewardVideoInfo);
    }

    @Override
    public void fail(String s) {

    }
}
