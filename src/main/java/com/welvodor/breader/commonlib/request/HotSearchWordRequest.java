/*
 * Fetches a page of hot search words with a GET request and maps the reply to a
 * HotSearchWordModel, which it reports to a DataCallback. The constructor both builds the query
 * and starts it, so each instance issues one request. It follows the same callback pattern as
 * HotSearchBookRequest, but sends a boolean getHotSearchBookList flag along with the page
 * parameters.
 */
package com.welvodor.breader.commonlib.request;

import android.app.Activity;
import android.text.TextUtils;

import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.model.HotSearchWordModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 热搜数据请求
 */
public class HotSearchWordRequest extends BaseRequest {
    public HotSearchWordRequest(Activity activity, int pageNum, int pageSize, boolean getHotSearchBookList, DataCallback listener) {
        super(activity, listener);
        String url = AppConfig.getApiHost() + "/api/recommendbusiness/hotSearch/getHotSearchWordList";
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("pageNum", String.valueOf(pageNum));
        paramMap.put("pageSize", String.valueOf(pageSize));
        // String.valueOf sends the boolean as the text true or false.
        paramMap.put("getHotSearchBookList", String.valueOf(getHotSearchBookList));
        // Unlike the hot-search book request, this one hands its three parameters to
        // onStartTaskGet rather than onStartTaskPost.
        onStartTaskGet(url, paramMap, "");
    }

    @Override
    public boolean onHandleCode(int responseCode, String msg, Object object) {
        if (responseCode == keyCodeSuccess) {
            if (listener != null) {
                listener.success(object);
            }
        } else {
            if (listener != null) {
                listener.fail(msg);
            }
        }
        return true;
    }

    /**
     * Cancellation is silent, so the listener gets neither success nor fail.
     */
    @Override
    public void onRequestCancel() {

    }

    @Override
    public void onRequestSuccess(Object dataObj) {
        if (listener != null) {
            listener.success(dataObj);
        }
    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws Exception {
        if (TextUtils.isEmpty(jsonObject.toString())) {
            return null;
        }
        return GsonUtils.GsonToBean(jsonObject.toString(), HotSearchWordModel.class);
    }

    @Override
    public boolean onRequestFailed(String msg) {
        if (listener != null) {
            listener.fail(msg);
        }
        return true;
    }
}
