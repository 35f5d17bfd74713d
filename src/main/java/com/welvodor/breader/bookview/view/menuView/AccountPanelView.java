package com.welvodor.breader.bookview.view.menuView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.welvodor.breader.bookview.R;
import com.welvodor.breader.bookview.model.BatchListInfo;
import com.welvodor.breader.bookview.request.BuyChapterRequest;
import com.welvodor.breader.commonlib.request.JsonRequest;
import com.welvodor.breader.commonlib.router.Navigator;

import java.util.Map;

/**
 * A purchase panel over the reader: a title, offers that each buy with coins at one API path, the
 * balance and a close button. A short balance leads to the charge page.
 */
public class AccountPanelView {
    public final View rootView;
    protected final Activity activity;
    protected BuyBatchView.OnDismissListener onDismissListener;

    public AccountPanelView(Activity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.bk_buy_panel_view, null);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(rootView);
        rootView.setVisibility(View.GONE);
        rootView.findViewById(R.id.buy_panel_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView();
            }
        });
    }

    public void setOnDismissListener(BuyBatchView.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /** Shows the batch offers from a chapter on; a plain panel has none. */
    public void showView(BatchListInfo info, String bookId, int chapterNum) {
    }

    /** Shows the panel with its title, balance and offers (each a label with its path and parameters). */
    protected void show(String title, String balance) {
        ((TextView) rootView.findViewById(R.id.buy_panel_title)).setText(title);
        setAccountInfo(balance, null);
        ((LinearLayout) rootView.findViewById(R.id.buy_panel_offers)).removeAllViews();
        rootView.setVisibility(View.VISIBLE);
    }

    /** Adds an offer whose button buys with coins; after a purchase the panel tells its listener. */
    protected void addOffer(String label, final String path, final Map<String, String> buyParams) {
        Button button = new Button(activity);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy(path, buyParams);
            }
        });
        ((LinearLayout) rootView.findViewById(R.id.buy_panel_offers)).addView(button);
    }

    private void buy(final String path, final Map<String, String> buyParams) {
        new JsonRequest(activity, new DataCallback() {
            @Override
            public void success(Object data) {
                CommonUtils.showToast(activity.getString(R.string.buy_panel_success), false);
                rootView.setVisibility(View.GONE);
                if (onDismissListener != null) {
                    onDismissListener.onCLoseAllBuyView();
                }
            }

            @Override
            public void fail(String msg) {
                CommonUtils.showToast(msg, false);
            }
        }) {
            {
                params.putAll(buyParams);
                post(path);
            }

            @Override
            public boolean onHandleCode(int code, String msg, Object data) {
                if (code == BuyChapterRequest.CODE_BALANCE_NOT_ENOUGH) {
                    CommonUtils.showToast(msg, false);
                    Navigator.startChargeActivity();
                    return true;
                }
                return super.onHandleCode(code, msg, data);
            }
        };
    }

    public void setAccountInfo(String balance, String scrolls) {
        ((TextView) rootView.findViewById(R.id.buy_panel_balance))
                .setText(activity.getString(R.string.buy_chapter_balance, balance));
    }

    /** Drops the dimmed background, for a panel that slides in over the purchase view. */
    public void hideBg() {
        rootView.setBackgroundColor(0);
    }

    public boolean isShow() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    /** Closes the panel, unless its listener animates it away itself. */
    public void closeView() {
        if (onDismissListener == null || !onDismissListener.onDismiss()) {
            rootView.setVisibility(View.GONE);
        }
    }

    public void release() {
        onDismissListener = null;
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }
}
