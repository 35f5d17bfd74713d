package com.welvodor.breader.bookstore.request;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.bookstore.model.LuckyBoxAward;
import com.welvodor.breader.commonlib.request.JsonRequest;

import org.json.JSONObject;

/**
 * Opens a lucky box; the server refuses a box whose time has not come or that is already open.
 */
public class LuckyBoxAwardRequest extends JsonRequest {
    private final LuckyBoxAwardCallback callback;

    public LuckyBoxAwardRequest(Activity activity, int prizeId, LuckyBoxAwardCallback callback) {
        super(activity, callback);
        this.callback = callback;
        params.put("prizeId", String.valueOf(prizeId));
        post("/task_api/luckyBox/award");
    }

    /**
     * Success gets the LuckyBoxAward; onFail gets the server's refusal, fail a network failure.
     */
    public interface LuckyBoxAwardCallback extends DataCallback {
        void onFail(int code, String msg);
    }

    @Override
    public boolean onHandleCode(int code, String msg, Object data) {
        if (callback != null) {
            if (code == keyCodeSuccess) {
                callback.success(data);
            } else {
                callback.onFail(code, msg);
            }
        }
        return true;
    }

    @Override
    public Object onParserData(JSONObject data) throws Exception {
        return GsonUtils.GsonToBean(data.toString(), LuckyBoxAward.class);
    }
}
