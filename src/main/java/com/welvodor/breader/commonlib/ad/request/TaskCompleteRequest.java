package com.welvodor.breader.commonlib.ad.request;

import android.text.TextUtils;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reports a finished lucky prize task of the reader (7 a book read to the required length, 2 an
 * advertised app installed) and claims its coins. Success hands over the coins as an Integer;
 * code 193, the server refusing the task, goes to onCompleteError.
 */
public class TaskCompleteRequest extends BaseRequest {

    /** The server refused to count the task. */
    public static final int CODE_COMPLETE_ERROR = 193;

    /**
     * @param type        the task type (7 read, 2 app installed)
     * @param packageName the installed app's package, or null
     * @param bookId      the book read, or null
     */
    public TaskCompleteRequest(int type, String packageName, String bookId, Callback callback) {
        super(null, callback);
        String url = AppConfig.getApiHost() + "/api/luckyPrize/task/complete";
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(type));
        if (!TextUtils.isEmpty(packageName)) {
            params.put("packageName", packageName);
        }
        if (!TextUtils.isEmpty(bookId)) {
            params.put("bookId", bookId);
        }
        onStartTaskPost(url, params, "");
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int responseCode, String msg, Object data) {
        if (listener == null) {
            return true;
        }
        // The caller unboxes the coins, so success always carries an Integer.
        if (responseCode == keyCodeSuccess && data != null) {
            listener.success(data);
        } else if (responseCode == CODE_COMPLETE_ERROR) {
            ((Callback) listener).onCompleteError();
        } else {
            listener.fail(msg);
        }
        return true;
    }

    @Override
    public boolean onRequestFailed(String msg) {
        if (listener != null) {
            listener.fail(msg);
        }
        return true;
    }

    @Override
    public void onRequestSuccess(Object data) {
        if (listener != null) {
            listener.success(data);
        }
    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws Exception {
        if (responseCode == keyCodeSuccess) {
            return Integer.valueOf(jsonObject.optInt("coin", 0));
        }
        return null;
    }

    /**
     * Success, failure, and the server refusing the task (code 193).
     */
    public interface Callback extends DataCallback {
        void onCompleteError();
    }
}
