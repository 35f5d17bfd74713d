/*
 * Sends the VIP charge info request as soon as it is constructed, optionally behind a loading
 * dialog, and routes the result to the DataCallback. onParserData turns the data object into a
 * ChargeInfoMonthlyModel only for code 100. onHandleCode, onRequestFailed and onRequestCancel each
 * close the dialog before anything else, so it is closed after a handled code, a failure or a
 * cancel. The dialog field is the only state these callbacks share.
 */
package com.welvodor.breader.commonlib.request;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.view.dialog.CustomProgressDialog;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.model.ChargeInfoMonthlyModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Loads the VIP charge info (the monthly plans on sale, the user's VIP state and whether a VIP
 * trial was had) as a ChargeInfoMonthlyModel. With showLoading and an activity, a loading dialog
 * is shown on it until the answer arrives.
 */
public class VipChargeInfoLoader extends BaseRequest {

    /**
     * Null when no dialog was asked for or once dismissLoading has run; non-null means it has not
     * been dismissed here yet.
     */
    private CustomProgressDialog loadingDialog;

    public VipChargeInfoLoader(Activity activity, boolean showLoading, DataCallback listener) {
        super(activity, listener);
        // The dialog is made only for a live activity; a null or finishing activity skips it and
        // the request still runs.
        if (showLoading && activity != null && !activity.isFinishing()) {
            loadingDialog = new CustomProgressDialog(activity, "加载中...", true, null);
        }
        String url = AppConfig.getApiHost() + "/api/vip/chargeInfo";
        Map<String, String> params = new HashMap<String, String>();
        onStartTaskPost(url, params, "");
    }

    /**
     * Several callbacks call this, so clearing the field makes later calls do nothing; a dismiss
     * that throws is only logged.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingDialog = null;
        }
    }

    @Override
    public void onRequestCancel() {
        dismissLoading();
    }

    @Override
    public boolean onHandleCode(int responseCode, String msg, Object data) {
        dismissLoading();
        if (responseCode == 100) {
            if (listener != null) {
                listener.success(data);
            }
        } else {
            if (listener != null) {
                listener.fail(msg);
            }
        }
        return true;
    }

    @Override
    public boolean onRequestFailed(String msg) {
        dismissLoading();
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
        // Other codes parse to null instead of a model.
        if (responseCode == 100) {
            return GsonUtils.GsonToBean(jsonObject.toString(), ChargeInfoMonthlyModel.class);
        }
        return null;
    }
}
