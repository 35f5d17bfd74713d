// Stand-in for the Baidu ad SDK (mobads), which no registry serves. It does no real work beyond what is written here.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

/**
 * Baidu native (feed) ad loader. A request fetches nothing: it answers the listener on the main
 * thread with one ad made from the code id.
 */
public class BaiduNative {

    /**
     * Receives the result of {@link #makeRequest(RequestParameters)}.
     */
    public interface BaiduNativeNetworkListener {
        void onNativeFail(NativeErrorCode errorCode);

        void onNativeLoad(List<NativeResponse> list);
    }

    private final String adPlaceId;
    private final BaiduNativeNetworkListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    /**
     * Answers with a list of one ad whose title and description name the code id.
     */
    public void makeRequest(RequestParameters parameters) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    NativeResponse ad = new NativeResponse("Baidu ad " + adPlaceId,
                            "Stand-in native ad for code id " + adPlaceId, "");
                    listener.onNativeLoad(Collections.singletonList(ad));
                }
            }
        });
    }
}
