/*
 * Helpers for listen-book access. One checks monthly VIP status and, at most once per day, warns
 * when the VIP is close to expiry. One fetches the lucky-prize info and turns it into a
 * free-listening-time value for a callback. Two show the common listen-book dialog, whose buttons
 * open the VIP page, play a reward video or open the ad list. Each dialog is attached to the top
 * activity of ActivityStackManager's stack at the moment of the call or the response.
 */
package com.welvodor.breader.commonlib.listenbook;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.ad.luckyprize.LuckyPrizeInfoLoader;
import com.welvodor.breader.commonlib.rewardvideo.RewardVideoManager;
import com.welvodor.breader.commonlib.bus.RewardVideoNoAdEvent;
import com.welvodor.breader.commonlib.external.ActivityStackManager;
import com.welvodor.breader.commonlib.external.UserManager;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.commonlib.listenbook.view.ListenBookCommonDialog;
import com.welvodor.breader.commonlib.listenbook.view.ListenBookVipNoticeDialog;
import com.welvodor.breader.commonlib.model.ChargeInfoMonthlyModel;
import com.welvodor.breader.commonlib.model.LuckyPrizeInfo;
import com.welvodor.breader.commonlib.request.VipChargeInfoLoader;

import org.greenrobot.eventbus.EventBus;

public class ListenBookHelper {

    /**
     * onGetFreeTime receives -1 when no ad-free minutes remain today, the remaining time when the
     * prize status is 2, and 0 otherwise.
     */
    public interface FreeTimeCallback {
        void onGetFreeTime(long freeTime);

        void onGetFreeTimeFail();
    }

    /**
     * Returns true only for monthly VIP users. The expiry check it starts is asynchronous and does
     * not affect the result.
     */
    public boolean checkVipPermission() {
        if (UserManager.getInstance().isMonthVipUser()) {
            showVipExpireNoticeIfNeeded();
            return true;
        }
        return false;
    }

    /**
     * Skips the request when the stored date equals today's date string. The date is written
     * before the dialog is created, so the notice appears at most once per day even if it is
     * dismissed.
     */
    private void showVipExpireNoticeIfNeeded() {
        String showDate = PreferenceUtils.getPreferences("KEY_LISTEN_BOOK_VIP_EXPIRE_NOTICE_DATE");
        if ((!com.alibaba.android.arouter.utils.TextUtils.isEmpty(showDate)) && showDate.equals(CommonUtils.getCurrentDate())) {
            return;
        }
        new VipChargeInfoLoader(null, false, new DataCallback() {
            @Override
            public void success(Object data) {
                Activity activity = ActivityStackManager.getStack().peek();
                ChargeInfoMonthlyModel model = (ChargeInfoMonthlyModel) data;
                if (model != null && model.userInfo != null) {
                    ChargeInfoMonthlyModel.UserInfo userInfo = model.userInfo;
                    // The threshold is 3 × 24 × 3600 × 1000 = 259,200,000 ms, which is three days.
                    // For example, an expiry two days away gives 172,800,000, which is below it,
                    // so the notice is shown; an expiry already past gives a negative difference
                    // and also qualifies.
                    if ((userInfo.monthlyExpire - System.currentTimeMillis()) < 3 * 24 * 3600 * 1000L) {
                        PreferenceUtils.setPreferences("KEY_LISTEN_BOOK_VIP_EXPIRE_NOTICE_DATE", CommonUtils.getCurrentDate());
                        new ListenBookVipNoticeDialog(activity, new ListenBookVipNoticeDialog.VipNoticeListener() {
                            @Override
                            public void onGetVip() {
                                Navigator.startVipActivity(activity, 1000);
                            }
                        });
                    }
                }
            }

            @Override
            public void fail(String msg) {
            }
        });
    }


    /**
     * The branches are checked in order, so the daily limit wins. For example,
     * remainNoAdMinuteInDay 0 with status 2 and remainTime 300 gives -1. A null info gives 0. The
     * request is still sent when listener is null, and the result is then dropped.
     */
    public void getFreeListenTime(FreeTimeCallback listener) {

        new LuckyPrizeInfoLoader(null, new DataCallback() {
            @Override
            public void fail(String msg) {
                if (listener != null) {
                    listener.onGetFreeTimeFail();
                }
            }

            @Override
            public void success(Object data) {
                LuckyPrizeInfo info = (LuckyPrizeInfo) data;
                if (info != null && info.remainInfo != null && info.remainInfo.remainNoAdMinuteInDay <= 0) {
                    if (listener != null) {
                        listener.onGetFreeTime(-1);
                    }
                } else if (info != null && info.status == 2 && info.remainTime > 0) {
                    if (listener != null) {
                        listener.onGetFreeTime(info.remainTime);
                    }
                } else {
                    if (listener != null) {
                        listener.onGetFreeTime(0);
                    }
                }
            }
        });
    }

    /**
     * This overload takes no source and ignores the result of the reward video. The overload below
     * posts RewardVideoNoAdEvent when the video completes.
     */
    public void showListenBookDialog() {
        Activity activity = ActivityStackManager.getStack().peek();
        new ListenBookCommonDialog(activity, new ListenBookCommonDialog.CommonDialogListener() {
            @Override
            public void onGetVip() {
                Navigator.startVipActivity(activity, 1000);
            }

            @Override
            public void onPlayVideo() {
                RewardVideoManager.getInstance().playRewardVideo(RewardVideoManager.LISTEN_BOOK_REWARD_VIDEO_AD, 229, new RewardVideoManager.VideoPlayCompleteListener() {
                    @Override
                    public void onVideoPlayComplete(int status, int rewardMinute) {
                    }
                });
            }

            @Override
            public void onLookAd() {
                Navigator.startAdListActivity(activity, false, false, false, false, false, false, "", "SOURCE_LISTEN_BOOK");
            }
        });

    }

    /**
     * Passes source to the dialog. RewardVideoNoAdEvent is posted on every completion, whatever
     * the status or rewardMinute values.
     */
    public void showListenBookDialog(String source) {
        Activity activity = ActivityStackManager.getStack().peek();
        new ListenBookCommonDialog(activity, source, new ListenBookCommonDialog.CommonDialogListener() {
            @Override
            public void onGetVip() {
                Navigator.startVipActivity(activity, 1000);
            }

            @Override
            public void onPlayVideo() {
                RewardVideoManager.getInstance().playRewardVideo(RewardVideoManager.LISTEN_BOOK_REWARD_VIDEO_AD, 229, new RewardVideoManager.VideoPlayCompleteListener() {
                    @Override
                    public void onVideoPlayComplete(int status, int rewardMinute) {
                        EventBus.getDefault().post(new RewardVideoNoAdEvent());
                    }
                });
            }

            @Override
            public void onLookAd() {
                Navigator.startAdListActivity(activity, false, false, false, false, false, false, "", "SOURCE_LISTEN_BOOK");
            }
        });

    }

}
