package com.welvodor.breader.bookview.request;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.request.JsonRequest;

/**
 * Buys a chapter with coins; onBalanceNotEnough when the balance is short of its price.
 */
public class BuyChapterRequest extends JsonRequest {
    /** The server's code for a balance short of the price. */
    public static final int CODE_BALANCE_NOT_ENOUGH = 203;

    /** A purchase's outcome. */
    public interface Callback extends DataCallback {
        void onBalanceNotEnough(String msg);
    }

    public BuyChapterRequest(String bookId, String chapterId, boolean autoBuy, Activity activity, Callback callback) {
        super(activity, callback);
        params.put("bookId", bookId);
        params.put("chapterId", chapterId);
        params.put("autoBuy", autoBuy ? "1" : "0");
        post("/api/book/buyChapter");
    }

    @Override
    public boolean onHandleCode(int code, String msg, Object data) {
        if (code == CODE_BALANCE_NOT_ENOUGH && listener != null) {
            ((Callback) listener).onBalanceNotEnough(msg);
            return true;
        }
        return super.onHandleCode(code, msg, data);
    }
}
