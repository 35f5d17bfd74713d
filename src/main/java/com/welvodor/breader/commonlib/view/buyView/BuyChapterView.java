package com.welvodor.breader.commonlib.view.buyView;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.model.RwardVideoInfo;
import com.welvodor.breader.commonlib.model.read.BookInfo;

/**
 * The purchase view of a locked chapter: its name, price and the user's balance, with buttons to
 * buy it, to see the batch offers, to become VIP and, for a chapter with ads (isAd) while the
 * reward offer stands, to read it with ads. The buttons go to the BuyListener.
 */
public class BuyChapterView {
    public final View contentView;
    private final Activity activity;
    private BuyListener buyListener;
    private BookInfo bookInfo;
    private boolean isAd;

    public BuyChapterView(Activity activity, View contentView, boolean isAd) {
        this.activity = activity;
        this.contentView = contentView;
        this.isAd = isAd;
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
        contentView.findViewById(R.id.buy_chapter_ad_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buyListener != null && bookInfo != null) {
                    buyListener.readWithAd(bookInfo.getChapterNum(), bookInfo.buyUrl, false);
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
        // The view is kept for the book's later locked chapters, each with its own ad flag.
        isAd = bookInfo.isAd;
        ((TextView) contentView.findViewById(R.id.buy_chapter_name)).setText(bookInfo.getChapterName());
        ((TextView) contentView.findViewById(R.id.buy_chapter_price))
                .setText(activity.getString(R.string.buy_chapter_price, bookInfo.price));
        showBalance(bookInfo.getAccountInfo());
        showAdOffer(rewardVideoInfo);
        contentView.setVisibility(View.VISIBLE);
    }

    /** Shows a balance and reward offer fetched since the view opened. */
    public void setAccountInfo(String balance, String scrolls, RwardVideoInfo rewardVideoInfo) {
        showBalance(balance);
        showAdOffer(rewardVideoInfo);
    }

    private void showAdOffer(RwardVideoInfo rewardVideoInfo) {
        boolean offered = isAd && rewardVideoInfo != null && rewardVideoInfo.status == 1;
        contentView.findViewById(R.id.buy_chapter_ad_btn).setVisibility(offered ? View.VISIBLE : View.GONE);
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
