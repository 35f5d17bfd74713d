package com.welvodor.breader.bookstore.view.storecontrol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.bookstore.model.ActionBarBean;
import com.welvodor.breader.commonlib.bus.OpenCalendarEvent;
import com.welvodor.breader.commonlib.bus.SignSuccessEvent;
import com.welvodor.breader.commonlib.external.ShareHelper;
import com.welvodor.breader.commonlib.model.TaskFinishInfo;
import com.welvodor.breader.commonlib.rewardvideo.RewardVideoManager;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.commonlib.task.TaskFinishRequest;
import com.welvodor.breader.commonlib.task.TaskRewardRequest;
import com.welvodor.breader.commonlib.view.dialog.BKTaskFinishManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles the links a web page opens with the app's scheme. "breader://web/&lt;action&gt;?..." asks
 * the app to do something for the page (share, finish a task, sign in, claim a task's coins, copy a
 * code, open the ad list, play a reward video, add the calendar reminder, style the action bar);
 * any other "breader://" link opens its route. Other links stay with the WebView.
 */
public class ThirdShareManager {

    private static volatile ThirdShareManager instance;

    /** The share waiting for its result; WeChat's result comes back to it as a TaskFinishEvent. */
    public ShareHelper.ShareListener mThirdShareCallback;

    public static ThirdShareManager getInstance() {
        if (instance == null) {
            synchronized (ThirdShareManager.class) {
                if (instance == null) {
                    instance = new ThirdShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * What the page's host does after a link was handled.
     */
    public interface UrlSchemeCallback {
        void onWebViewHandleEnd(String url);

        void onWebViewRefresh();

        void onDestroyWebView();
    }

    /** True when the link was the app's and is handled here. */
    public boolean interceptScheme(WebView webView, String url, Activity activity, UrlSchemeCallback callback) {
        Uri uri = Uri.parse(url);
        if (!"breader".equals(uri.getScheme())) {
            return false;
        }
        if (!"web".equals(uri.getHost())) {
            Navigator.navigationBreaderScheme(url, "task");
            callback.onWebViewHandleEnd(url);
            return true;
        }
        String action = uri.getLastPathSegment();
        if ("share".equals(action)) {
            share(activity, uri, callback);
        } else if ("finishTask".equals(action)) {
            finishTask(activity, uri, callback, false);
        } else if ("sign".equals(action)) {
            finishTask(activity, uri, callback, true);
        } else if ("reward".equals(action)) {
            claimReward(uri, callback);
        } else if ("copy".equals(action) && webView instanceof IFWebView) {
            ((IFWebView) webView).copyCodeText(uri.getQueryParameter("text"));
            CommonUtils.showToast("复制成功", false);
        } else if ("adList".equals(action)) {
            Navigator.startAdListActivity(activity, true, false, false, false, false, false,
                    "task", "SOURCE_TASK_CENTER");
        } else if ("rewardVideo".equals(action)) {
            playRewardVideo(uri, callback);
        } else if ("calendar".equals(action)) {
            EventBus.getDefault().post(new OpenCalendarEvent());
        } else if ("actionBar".equals(action) && webView instanceof IFWebView) {
            Map<String, String> values = new HashMap<String, String>();
            for (String name : uri.getQueryParameterNames()) {
                values.put(name, uri.getQueryParameter(name));
            }
            ((IFWebView) webView).setActionBar(GsonUtils.GsonToBean(GsonUtils.GsonString(values), ActionBarBean.class));
        } else {
            return false;
        }
        callback.onWebViewHandleEnd(url);
        return true;
    }

    /**
     * Shares the page's link to WeChat (chat or moments) or QQ (chat or zone); a completed share
     * finishes the link's task and the page reloads.
     */
    private void share(final Activity activity, Uri uri, final UrlSchemeCallback callback) {
        final String taskId = uri.getQueryParameter("taskId");
        // Links are handled by a new manager each time; the result finds the share through the
        // shared one.
        ShareHelper.ShareListener listener = new ShareHelper.ShareListener() {
            @Override
            public void onCancel() {
                CommonUtils.showToast("分享已取消", false);
            }

            @Override
            public void onError() {
                CommonUtils.showToast("分享失败", false);
            }

            @Override
            public void onComplete(Object o) {
                if (TextUtils.isEmpty(taskId)) {
                    return;
                }
                BKTaskFinishManager.getInstance().init(activity, Integer.parseInt(taskId), new DataCallback() {
                    @Override
                    public void success(Object data) {
                        callback.onWebViewRefresh();
                    }

                    @Override
                    public void fail(String msg) {
                        CommonUtils.showToast(msg, false);
                    }
                });
            }
        };
        getInstance().mThirdShareCallback = listener;
        ShareHelper helper = new ShareHelper(activity, listener);
        String channel = uri.getQueryParameter("channel");
        String url = uri.getQueryParameter("url");
        String title = uri.getQueryParameter("title");
        String desc = uri.getQueryParameter("desc");
        String image = uri.getQueryParameter("image");
        if ("qq".equals(channel)) {
            helper.shareToQQ(activity, title, desc, url, image);
        } else if ("qzone".equals(channel)) {
            helper.shareToQZone(activity, title, desc, url, image);
        } else if ("wxCircle".equals(channel)) {
            helper.shareToWxCircle(ShareHelper.THIRD_SHARE_WX_WEB, url, title, desc, image);
        } else {
            helper.shareToWxGroup(ShareHelper.THIRD_SHARE_WX_WEB, url, title, desc, image, false);
        }
    }

    /**
     * Finishes the link's task and reloads the page; a sign-in is told with the coins it gave,
     * other tasks show the task-finished dialog.
     */
    private void finishTask(Activity activity, Uri uri, final UrlSchemeCallback callback, final boolean sign) {
        String taskId = uri.getQueryParameter("taskId");
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        DataCallback finished = new DataCallback() {
            @Override
            public void success(Object data) {
                if (sign && data instanceof TaskFinishInfo) {
                    EventBus.getDefault().post(new SignSuccessEvent(((TaskFinishInfo) data).rewardNum));
                }
                callback.onWebViewRefresh();
            }

            @Override
            public void fail(String msg) {
                CommonUtils.showToast(msg, false);
            }
        };
        if (sign) {
            new TaskFinishRequest(activity, taskId, finished);
        } else {
            BKTaskFinishManager.getInstance().init(activity, Integer.parseInt(taskId), finished);
        }
    }

    /** Claims the coins of the link's finished task; the page reloads to show them. */
    private void claimReward(Uri uri, final UrlSchemeCallback callback) {
        String taskId = uri.getQueryParameter("taskId");
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        new TaskRewardRequest(Integer.parseInt(taskId), new DataCallback() {
            @Override
            public void success(Object data) {
                CommonUtils.showToast("领取成功", false);
                callback.onWebViewRefresh();
            }

            @Override
            public void fail(String msg) {
                CommonUtils.showToast(msg, false);
            }
        });
    }

    /** Plays a reward video for the link's task and ad position; the page reloads when it was watched. */
    private void playRewardVideo(Uri uri, final UrlSchemeCallback callback) {
        String taskId = uri.getQueryParameter("taskId");
        String adPos = uri.getQueryParameter("adPos");
        if (TextUtils.isEmpty(taskId) || TextUtils.isEmpty(adPos)) {
            return;
        }
        RewardVideoManager.getInstance().playRewardVideo(Integer.parseInt(taskId), Integer.parseInt(adPos),
                new RewardVideoManager.VideoPlayCompleteListener() {
                    @Override
                    public void onVideoPlayComplete(int taskId, int adPos) {
                        callback.onWebViewRefresh();
                    }
                });
    }
}
