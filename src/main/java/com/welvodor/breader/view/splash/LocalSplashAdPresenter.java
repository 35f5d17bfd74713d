package com.welvodor.breader.view.splash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bikann.htreader.R;
import com.bumptech.glide.Glide;
import com.welvodor.breader.bookshelf.download.SimpleDownLoadService;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.config.SplashAdConfigManager;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.launch.LaunchHelper;

import java.io.File;

/**
 * Shows a splash ad whose picture is already on disk (an API ad, adApiType 2, or an operations
 * ad) on the launch screen, with a skip countdown. It leaves for the home page when the countdown
 * ends, on skip, or on a click, after which the ad's target opens over the home page.
 */
public class LocalSplashAdPresenter {

    /** Seconds shown when the ad names no countdown of its own. */
    private static final int DEFAULT_COUNT_DOWN = 5;

    /** Told when the ad is shown and when it is clicked. */
    public interface AdListener {
        void onAdClick(AdConfigModel.AdPosItem adPos);

        void onAdExposure(AdConfigModel.AdPosItem adPos);
    }

    private final Activity activity;
    private final AdConfigModel.AdPosItem adPosItem;
    private final AdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView skipView;
    private int remainingSeconds;
    private boolean finished;

    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            remainingSeconds--;
            if (remainingSeconds <= 0) {
                goHome();
                return;
            }
            showRemaining();
            handler.postDelayed(this, 1000);
        }
    };

    public LocalSplashAdPresenter(Activity activity, AdConfigModel.AdPosItem adPosItem, AdListener listener) {
        this.activity = activity;
        this.adPosItem = adPosItem;
        this.listener = listener;

        View layer = inflateLayer();
        ImageView adImageView = (ImageView) layer.findViewById(R.id.fy_ad_layout_iv);
        adImageView.setVisibility(View.VISIBLE);
        Glide.with(activity).load(getPictureFile()).into(adImageView);
        // The whole layer is the ad body; the countdown text skips.
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdBodyClick();
            }
        });
        skipView = (TextView) layer.findViewById(R.id.fy_ad_skip);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
        listener.onAdExposure(adPosItem);

        int countDown = adPosItem.opAdInfo != null ? adPosItem.opAdInfo.countDown : 0;
        remainingSeconds = countDown > 0 ? countDown : DEFAULT_COUNT_DOWN;
        showRemaining();
        handler.postDelayed(tickTask, 1000);
    }

    /**
     * Inflates the splash ad layout and its picture layer once; returns the layer.
     */
    private View inflateLayer() {
        ViewStub adStub = (ViewStub) activity.findViewById(R.id.splash_ad_viewstub);
        if (adStub != null && adStub.getParent() != null) {
            adStub.inflate();
        }
        ViewStub layerStub = (ViewStub) activity.findViewById(R.id.splash_stub_layout);
        if (layerStub != null && layerStub.getParent() != null) {
            return layerStub.inflate();
        }
        return activity.findViewById(R.id.fy_ad_btn_skip);
    }

    /**
     * The downloaded picture, which the caller has found on disk: API ads keep theirs where
     * SplashAdConfigManager put it, operations ads where SimpleDownLoadService says.
     */
    private File getPictureFile() {
        if (adPosItem.adApiType == 2) {
            return new File(SplashAdConfigManager.AD_PIC_DOWNLOAD_PATH,
                    SplashAdConfigManager.getDownloadFilename(adPosItem.adApiResult.picUrl));
        }
        return new File(SimpleDownLoadService.getDownloadLocalPath(),
                SimpleDownLoadService.getDownloadFilename(adPosItem.opAdInfo.pic));
    }

    private void showRemaining() {
        skipView.setText(activity.getString(R.string.launch_splash_skip, remainingSeconds));
    }

    private void onAdBodyClick() {
        if (finished) {
            return;
        }
        listener.onAdClick(adPosItem);
        goHome();
        openAdTarget();
    }

    /**
     * Operations ads open their scheme (http in the browser, others through the router); API ads
     * open their deeplink, or their link in the browser when there is none or it fails.
     */
    private void openAdTarget() {
        if (adPosItem.adApiType == 2) {
            AdConfigModel.AdApiResult apiResult = adPosItem.adApiResult;
            if (!TextUtils.isEmpty(apiResult.dpUrl)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apiResult.dpUrl));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Navigator.startMainBrowser(apiResult.link, "");
            return;
        }
        AdConfigModel.OpAdInfo opAdInfo = adPosItem.opAdInfo;
        if (TextUtils.isEmpty(opAdInfo.scheme)) {
            return;
        }
        if (opAdInfo.scheme.startsWith("http")) {
            Navigator.startMainBrowser(opAdInfo.scheme, "");
        } else {
            Navigator.navigationBreaderScheme(opAdInfo.scheme, "");
        }
    }

    /** Starts the home page and closes the launch screen, once. */
    private void goHome() {
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacks(tickTask);
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.startActivity(LaunchHelper.getHomePageIntent(activity, false));
        activity.finish();
    }
}
