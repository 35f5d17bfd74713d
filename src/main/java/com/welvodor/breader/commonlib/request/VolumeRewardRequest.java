/*
 * Requests reward information for the volume-button task by POST and parses it into a
 * VolumeFlipModel for a DataCallback. The request starts in the constructor with an empty
 * parameter map and no Activity.
 */
package com.welvodor.breader.commonlib.request;

import android.text.TextUtils;

import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.model.VolumeFlipModel;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 实体按钮任务奖励信息
 */
public class VolumeRewardRequest extends BaseRequest {

    public VolumeRewardRequest(DataCallback listener) {
        super(null, listener);
        String url = AppConfig.getApiHost() + "/task_api/volumeBtn/getRewardInfo";
        HashMap<String, String> map = new HashMap<>();
        onStartTaskPost(url, map, "");
    }

    @Override
    public boolean onHandleCode(int responseCode, String msg, Object object) {
        // Returns true only when a listener was notified, so with no listener both branches fall
        // through to return false, unlike the other requests here, which always return true.
        if (responseCode != keyCodeSuccess) {
            if (listener != null) {
                listener.fail(msg);
                return true;
            }
        } else {
            if (listener != null) {
                listener.success(object);
                return true;
            }
        }
        return false;
    }

    /**
     * Nothing is reported on cancel, so the listener hears neither outcome.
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
    public boolean onRequestFailed(String msg) {
        if (listener != null) {
            listener.fail(msg);
        }
        return true;
    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws Exception {
        if (TextUtils.isEmpty(jsonObject.toString())) {
            return null;
        }
        // The whole reply object, not one field of it, is mapped onto the model.
        return GsonUtils.GsonToBean(jsonObject.toString(), VolumeFlipModel.class);
    }
}
