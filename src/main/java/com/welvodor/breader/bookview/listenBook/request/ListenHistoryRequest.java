package com.welvodor.breader.bookview.listenBook.request;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Tells the server where the user is listening in a book: the chapter and the offset in it.
 */
public class ListenHistoryRequest extends BaseRequest {

    public ListenHistoryRequest(String bookId, int chapterNum, int offset, DataCallback listener) {
        super(null, listener);
        Map<String, String> params = new HashMap<String, String>();
        params.put("bookId", bookId);
        params.put("chapterNum", String.valueOf(chapterNum));
        params.put("offset", String.valueOf(offset));
        onStartTaskPost(AppConfig.getApiHost() + "/api/listen/history/add", params, "");
    }

    @Override
    public void onRequestCancel() {
    }

    @Override
    public boolean onHandleCode(int responseCode, String msg, Object data) {
        if (responseCode != 100 && listener != null) {
            listener.fail(msg);
        }
        return responseCode != 100;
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
        return jsonObject;
    }
}
