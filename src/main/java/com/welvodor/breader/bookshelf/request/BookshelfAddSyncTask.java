/*
 * Posts the book ids, joined with commas, to the API host's bookshelf add path as soon as it is
 * constructed. The reply ends in one call on the DataCallback: success with the parsed data, or
 * fail with the message.
 */
package com.welvodor.breader.bookshelf.request;

import android.text.TextUtils;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adds books to the user's bookshelf on the server, which keeps the shelf.
 */
public class BookshelfAddSyncTask extends BaseRequest {

    public BookshelfAddSyncTask(List<String> bookIds, String reportInfo, DataCallback callback) {
        super(null, callback);
        String url = AppConfig.getApiHost() + "/api/bookshelf/add";
        Map<String, String> params = new HashMap<>();
        // Example: ["12", "34"] is sent as "12,34"; an empty list is sent as an empty string.
        params.put("bookIds", TextUtils.join(",", bookIds));
        // reportInfo is left out when it is null or empty rather than posted as a blank value.
        if (!TextUtils.isEmpty(reportInfo)) {
            params.put("reportInfo", reportInfo);
        }
        onStartTaskPost(url, params, null);
    }

    @Override
    public void onRequestCancel() {
    }

    @Override
    public boolean onHandleCode(int code, String msg, Object data) {
        if (listener != null) {
            // Any code other than keyCodeSuccess counts as failure, and the server's message goes
            // to fail.
            if (code == keyCodeSuccess) {
                listener.success(data);
            } else {
                listener.fail(msg);
            }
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
    public void onRequestSuccess(Object result) {
        if (listener != null) {
            listener.success(result);
        }
    }

    @Override
    public Object onParserData(JSONObject data) {
        // Passes the JSON object on unchanged; the bookshelf service's success handler does not
        // read it.
        return data;
    }
}
