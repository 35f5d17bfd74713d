package com.welvodor.breader.commonlib.view.dialog;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.dialog.CustomDialog;
import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.model.ChargeInfoMonthlyModel;
import com.welvodor.breader.commonlib.request.VipChargeInfoLoader;
import com.welvodor.breader.commonlib.router.Navigator;

import java.util.List;

/**
 * The close-ad dialog: the VIP plans on sale with the selected one highlighted, and a button that
 * opens the VIP page to pay. When the user comes back from that page as a VIP, the callback hears
 * paySuccess and the dialog closes. setOpenSource shows the dialog.
 */
public class BookViewCloseAdDialog extends CustomDialog {

    /** Request code of the VIP page opened from here; no caller handles it as a result. */
    private static final int REQUEST_CODE_VIP = 3001;

    private static final int COLOR_SELECTED = 0xFFFF5A00;
    private static final int COLOR_NORMAL = 0xFF333333;

    private final Activity activity;
    private final ChargeInfoMonthlyModel chargeInfo;
    private final int selectedIndex;
    private final Callback callback;

    /** Where the dialog was opened from; handed back in dialogDismiss. */
    private String openSource;

    /** The VIP page was opened and the VIP state is checked when the dialog is back on top. */
    private boolean waitingForCharge;

    private boolean paid;

    public BookViewCloseAdDialog(Activity activity, ChargeInfoMonthlyModel chargeInfo, int selectedIndex,
                                 Callback callback) {
        super(activity);
        this.activity = activity;
        this.chargeInfo = chargeInfo;
        this.selectedIndex = selectedIndex;
        this.callback = callback;
    }

    /**
     * Records where the dialog was opened from and shows it, unless the activity is closing.
     */
    public void setOpenSource(String openSource) {
        this.openSource = openSource;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adlist_close_ad_dialog);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.adlist_close_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.adlist_close_ad_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waitingForCharge = true;
                Navigator.startVipActivity(activity, REQUEST_CODE_VIP);
            }
        });
        showPlans();
    }

    /**
     * One row per plan: title and price, the selected one highlighted.
     */
    private void showPlans() {
        LinearLayout plansView = (LinearLayout) findViewById(R.id.adlist_close_ad_plans);
        List<ChargeInfoMonthlyModel.ChargeInfoItem> plans = chargeInfo == null ? null : chargeInfo.chargeInfoList;
        if (plans == null) {
            return;
        }
        int padding = CommonUtils.dipToPixel(10);
        for (int i = 0; i < plans.size(); i++) {
            ChargeInfoMonthlyModel.ChargeInfoItem plan = plans.get(i);
            TextView planView = new TextView(getContext());
            planView.setText(getContext().getString(R.string.adlist_close_ad_plan, plan.title, plan.money));
            planView.setTextSize(15);
            planView.setPadding(padding, padding, padding, padding);
            boolean selected = i == selectedIndex;
            planView.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            planView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            plansView.addView(planView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Back from the VIP page: the VIP state is loaded again, and a VIP user counts as paid.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus || !waitingForCharge) {
            return;
        }
        waitingForCharge = false;
        new VipChargeInfoLoader(activity, false, new DataCallback() {
            @Override
            public void success(Object data) {
                ChargeInfoMonthlyModel model = (ChargeInfoMonthlyModel) data;
                if (model == null || !model.isVip()) {
                    return;
                }
                paid = true;
                if (isShowing()) {
                    dismiss();
                }
                if (callback != null) {
                    callback.paySuccess();
                }
            }

            @Override
            public void fail(String errorMsg) {
            }
        });
    }

    /**
     * A dismissal without payment is reported with the open source.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (!paid && callback != null) {
            callback.dialogDismiss(openSource);
        }
    }

    /**
     * Told about the payment and about a close without payment.
     */
    public interface Callback {
        void paySuccess();

        /**
         * @param source the open source given to setOpenSource
         */
        void dialogDismiss(String source);
    }
}
