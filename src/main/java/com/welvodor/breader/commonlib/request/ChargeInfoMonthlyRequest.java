package com.welvodor.breader.commonlib.request;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;

/**
 * The monthly VIP plans on sale as a ChargeInfoMonthlyModel: the same request as VipChargeInfoLoader.
 */
public class ChargeInfoMonthlyRequest extends VipChargeInfoLoader {
    public ChargeInfoMonthlyRequest(Activity activity, boolean showLoading, DataCallback listener) {
        super(activity, showLoading, listener);
    }
}
