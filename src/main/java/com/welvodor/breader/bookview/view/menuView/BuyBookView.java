package com.welvodor.breader.bookview.view.menuView;

import android.app.Activity;

import com.welvodor.breader.bookview.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The whole-book purchase panel of a book sold whole: its price and the balance.
 */
public class BuyBookView extends AccountPanelView {
    public BuyBookView(Activity activity) {
        super(activity);
    }

    public void showView(String bookId, String bookName, String price, String accountInfo) {
        show(activity.getString(R.string.buy_book_title, bookName), accountInfo);
        Map<String, String> buyParams = new HashMap<>();
        buyParams.put("bookId", bookId);
        addOffer(activity.getString(R.string.buy_book_offer, price), "/api/book/buyBook", buyParams);
    }
}
