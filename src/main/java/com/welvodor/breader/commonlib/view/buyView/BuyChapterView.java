package com.welvodor.breader.commonlib.view.buyView;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.model.RwardVideoInfo;
import com.welvodor.breader.commonlib.model.read.BookInfo;

/**
 * The purchase view of a locked chapter: its name, price and the user's balance, with buttons to
 * buy it, to see the batch offers and to become VIP. The buttons go to the BuyListener.
 */
public class BuyChapterView {
    public final View contentView;
    private final Activity activity;
    private BuyListener buyListener;
    private BookInfo bookInfo;

    public BuyChapterView(Activity activity, View contentView, boolean isAd) {
        this.activity = activity;
        this.contentView = contentView;
        contentView.findViewById(R.id.buy_chapter_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buyListener != null && bookInfo != null) {
                    buyListener.buyChapter(bookInfo.getChapterNum(), bookInfo.getChapterId(), true);
                }
            }
        });
        contentView.findViewById(R.id.buy_chapter_batch_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buyListener != null) {
                    buyListener.openBuyBatchView();
                }
            }
        });
        contentView.findViewById(R.id.buy_chapter_vip_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buyListener != null && bookInfo != null) {
                    buyListener.buyVip(bookInfo.getChapterNum());
                }
            }
        });
    }

    public void setBuyListener(BuyListener buyListener) {
        this.buyListener = buyListener;
    }

    /** Shows the chapter's name, price and the balance the server sent with it. */
    public void showView(BookInfo bookInfo, RwardVideoInfo rewardVideoInfo) {
        this.bookInfo = bookInfo;
        ((TextView) contentView.findViewById(R.id.buy_chapter_name)).setText(bookInfo.getChapterName());
        ((TextView) contentView.findViewById(R.id.buy_chapter_price))
                .setText(activity.getString(R.string.buy_chapter_price, bookInfo.price));
        showBalance(bookInfo.getAccountInfo());
        contentView.setVisibility(View.VISIBLE);
    }

    /** Shows a balance fetched since the view opened. */
    public void setAccountInfo(String balance, String scrolls, RwardVideoInfo rewardVideoInfo) {
        showBalance(balance);
    }

    private void showBalance(String balance) {
        ((TextView) contentView.findViewById(R.id.buy_chapter_balance))
                .setText(activity.getString(R.string.buy_chapter_balance, balance));
    }

    public boolean isShow() {
        return contentView.getVisibility() == View.VISIBLE;
    }

    public void closeView() {
        contentView.setVisibility(View.GONE);
    }

    public void release() {
        buyListener = null;
    }
}
