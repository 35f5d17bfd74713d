// Stand-in for the Baidu ad SDK (mobads), which no registry serves. It does no real work beyond what is written here.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Baidu banner view: a plain FrameLayout with one line of text naming the code id. Once created it
 * reports ready and then shown on the main thread; a click on it reports clicked.
 */
public class AdView extends FrameLayout {
    private AdViewListener listener;

    public AdView(Context context, String adPlaceId) {
        super(context);
        TextView text = new TextView(context);
        text.setText("Baidu banner " + adPlaceId);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick(new JSONObject());
                }
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdReady(AdView.this);
                    listener.onAdShow(new JSONObject());
                }
            }
        });
    }

    /**
     * Sets the app sid; the stand-in needs none, so it does nothing.
     */
    public static void setAppSid(Context context, String sid) {
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }
}
