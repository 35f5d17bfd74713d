package com.welvodor.breader.bookview.view.menuView;

import android.app.Activity;

import com.welvodor.breader.bookview.R;
import com.welvodor.breader.bookview.model.BatchListInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The batch purchase panel: each batch of chapters from the locked one on, at its price in coins.
 */
public class BuyBatchView extends AccountPanelView {
    /** Told when a purchase has unlocked chapters, and asked first when the panel closes. */
    public interface OnDismissListener {
        void onCLoseAllBuyView();

        /** True when the listener takes the panel away itself. */
        boolean onDismiss();
    }

    public BuyBatchView(Activity activity) {
        super(activity);
    }

    @Override
    public void showView(BatchListInfo info, String bookId, int chapterNum) {
        show(activity.getString(R.string.buy_batch_title), info.getAccountInfo());
        for (BatchListInfo.Batch batch : info.getBatchList()) {
            Map<String, String> buyParams = new HashMap<>();
            buyParams.put("bookId", bookId);
            buyParams.put("chapterNum", String.valueOf(chapterNum));
            buyParams.put("chapterCount", String.valueOf(batch.chapterCount));
            addOffer(activity.getString(R.string.buy_batch_offer, batch.title, batch.price), "/api/book/buyBatch", buyParams);
        }
    }
}
