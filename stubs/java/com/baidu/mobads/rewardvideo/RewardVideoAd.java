// Stand-in for the Baidu ad SDK (mobads), which no registry serves. It does no real work beyond what is written here.
package com.baidu.mobads.rewardvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mobads.production.rewardvideo.MobRewardVideoActivity;

/**
 * Baidu reward video. Loading fetches nothing and reports the video downloaded; showing plays it
 * to its end at once (shown, play completed) in the SDK's viewer, MobRewardVideoActivity, and the
 * video closes at full progress when its viewer closes it. All on the main thread.
 */
public class RewardVideoAd {

    /**
     * Events of a {@link RewardVideoAd}.
     */
    public interface RewardVideoAdListener {
        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);
    }

    /** The video whose viewer is open. */
    private static RewardVideoAd showing;

    private final Context context;
    private final RewardVideoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoDownloadSuccess();
                }
            }
        });
    }

    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                    listener.playCompletion();
                }
                showing = RewardVideoAd.this;
                context.startActivity(new Intent(context, MobRewardVideoActivity.class));
            }
        });
    }

    /** The viewer was closed: the video it showed closes, played to its end. */
    public static void viewerClosed() {
        RewardVideoAd ad = showing;
        showing = null;
        if (ad != null && ad.listener != null) {
            ad.listener.onAdClose(1f);
        }
    }
}
