package com.welvodor.breader.commonlib.log;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;

import org.json.JSONObject;

/**
 * Posts the content of one written log file to the log server, as the plain-text body of the
 * request. It runs at once on the calling thread (never the main thread) and answers through the
 * callback before the constructor returns: success with the content, or fail.
 */
public class LogRequest extends BaseRequest {

    public LogRequest(String content, DataCallback listener) {
        super(null, listener);
        // The body is the log text itself; there are no parameters to sign.
        disableEncrypt();
        String url = AppConfig.getLogUrl() + "/api/log/upload";
        boolean posted = onStartTaskPostLogBySync(url, content);
        if (posted && responseCode == keyCodeSuccess) {
            listener.success(content);
        } else {
            listener.fail(responseMessage);
        }
    }

    @Override
    public boolean onHandleCode(int code, String msg, Object data) {
        return true;
    }

    @Override
    public boolean onRequestFailed(String msg) {
        return true;
    }

    @Override
    public void onRequestSuccess(Object result) {
    }

    @Override
    public void onRequestCancel() {
    }

    /**
     * Any answer the server sends is a result; the code decides success.
     */
    @Override
    public Object onParserData(JSONObject data) throws Exception {
        return data;
    }
}
