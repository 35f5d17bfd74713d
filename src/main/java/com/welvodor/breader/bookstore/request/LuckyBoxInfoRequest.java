package com.welvodor.breader.bookstore.request;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.bookstore.model.LuckyBoxModel;
import com.welvodor.breader.commonlib.request.JsonRequest;

import org.json.JSONObject;

/**
 * Asks for the lucky box state: the current box and the next one.
 */
public class LuckyBoxInfoRequest extends JsonRequest {
    private final LuckyBoxInfoCallback callback;

    public LuckyBoxInfoRequest(Activity activity, String scene, LuckyBoxInfoCallback callback) {
        super(activity, callback);
        this.callback = callback;
        params.put("scene", scene);
        post("/task_api/luckyBox/info");
    }

    /**
     * Success gets the LuckyBoxModel; onFail gets the server's refusal code (10002: no box for this user), fail a network failure.
     */
    public interface LuckyBoxInfoCallback extends DataCallback {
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
        return GsonUtils.GsonToBean(data.toString(), LuckyBoxModel.class);
    }
}
