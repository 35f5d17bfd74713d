/*
 * Requests one page of hot-search book recommendations by POST and turns the JSON reply into a
 * SearchHotModel for a DataCallback. The constructor builds the URL and page parameters and starts
 * the request at once, so creating an instance is what sends it. Response codes, parse results,
 * successes and failures all go to the same listener, and every hook checks it for null first.
 */
package com.welvodor.breader.commonlib.request;

import android.app.Activity;
import android.text.TextUtils;

import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.model.SearchHotModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 热搜推荐的书籍
 */
public class HotSearchBookRequest extends BaseRequest {
    public HotSearchBookRequest(Activity activity, int pageNum, int pageSize, DataCallback listener) {
        super(activity, listener);

        String url = AppConfig.getApiHost() + "/recomd_api/recomd/hotSearchBookList";
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("pageNum", String.valueOf(pageNum));
        // Both page values are sent as decimal strings, so page 2 of size 20 sends pageNum=2 and
        // pageSize=20.
        paramMap.put("pageSize", String.valueOf(pageSize));
        onStartTaskPost(url, paramMap, "");
    }

    @Override
    public boolean onHandleCode(int responseCode, String msg, Object object) {
        // Only keyCodeSuccess counts as success here, and every other code goes to fail with the
        // server message, whereas ShareLinkRequest also accepts a code of 0.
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
        return GsonUtils.GsonToBean(jsonObject.toString(), SearchHotModel.class);
    }

    @Override
    public boolean onRequestFailed(String msg) {
        if (listener != null) {
            listener.fail(msg);
        }
        return true;
    }
}
