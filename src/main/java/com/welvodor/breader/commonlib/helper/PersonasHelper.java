package com.welvodor.breader.commonlib.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.melrevia.common.AppContext;
import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Syncs the user's reading persona (the gender preference, "98" male or "122" female, kept in
 * KEY_USER_SELECT_SEX) with the server: the local choice is sent, and the server's answer is
 * stored when there is no local choice yet or when forceUpdate is set. The callback gets the
 * persona's gender string.
 */
public class PersonasHelper {

    private final Activity activity;
    private final boolean showLoading;
    private final boolean forceUpdate;
    private final DataCallback callback;

    /**
     * @param showLoading whether a progress dialog shows while the request runs
     * @param forceUpdate whether the server's answer replaces a gender already chosen here
     */
    public PersonasHelper(Activity activity, boolean showLoading, boolean forceUpdate, DataCallback callback) {
        this.activity = activity;
        this.showLoading = showLoading;
        this.forceUpdate = forceUpdate;
        this.callback = callback;
    }

    public void start() {
        new PersonasRequest(this).start();
    }

    private void onPersona(String sex) {
        if (!TextUtils.isEmpty(sex)
                && (forceUpdate || TextUtils.isEmpty(PreferenceUtils.getPreferences("KEY_USER_SELECT_SEX")))) {
            PreferenceUtils.setPreferences("KEY_USER_SELECT_SEX", sex);
        }
    }

    /**
     * POST /api/user/personas with the local gender; answers {"sex": "98"}.
     */
    private static class PersonasRequest extends BaseRequest {
        private final PersonasHelper helper;

        PersonasRequest(PersonasHelper helper) {
            super(helper.activity, helper.callback);
            this.helper = helper;
        }

        void start() {
            String url = AppConfig.getApiHost() + "/api/user/personas";
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("sex", PreferenceUtils.getPreferences("KEY_USER_SELECT_SEX", ""));
            onStartTaskPost(url, paramMap, helper.showLoading ? AppContext.globalContext.getString(R.string.launch_loading) : "");
        }

        @Override
        public boolean onHandleCode(int responseCode, String msg, Object object) {
            if (responseCode == keyCodeSuccess) {
                helper.onPersona((String) object);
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
            return jsonObject.optString("sex");
        }

        @Override
        public boolean onRequestFailed(String msg) {
            if (listener != null) {
                listener.fail(msg);
            }
            return true;
        }
    }
}
