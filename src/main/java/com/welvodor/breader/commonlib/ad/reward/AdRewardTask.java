/*
 * Tracks one ad reward at a time as a small state machine held by a single shared instance.
 * startTask records the ad item, the start times and the name of the top activity. onBackground
 * moves IN_PROGRESS to BACKGROUND, and onAppInstall moves BACKGROUND to APP_INSTALLED; an event
 * that arrives in any other state clears the timing state instead. onForeground, onResume and
 * onClose settle the task by checking the elapsed time against a 20-minute ceiling and a
 * configured minimum viewing delay. Only after both checks pass does requestReward build a reward
 * request, whose success stores the result, raises shouldRefresh and posts an AdRewardEvent.
 */
package com.welvodor.breader.commonlib.ad.reward;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.welvodor.breader.commonlib.adhelper.AdPosHelper;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.bus.AdRewardEvent;
import com.welvodor.breader.commonlib.external.ActivityStackManager;
import com.welvodor.breader.commonlib.external.AppConfigManager;
import com.welvodor.breader.commonlib.model.RewardResultModel;
import com.welvodor.breader.commonlib.request.reward.AdRewardDupLinkHttpRequestManager;
import com.welvodor.breader.commonlib.request.reward.AdRewardHttpRequestManager;

import org.greenrobot.eventbus.EventBus;

public class AdRewardTask {
	public static final int STATUS_IDEL = 0;
	public static final int STATUS_IN_PROGRESS = 1;
	public static final int STATUS_BACKGROUND = 2;
	public static final int STATUS_APP_INSTALLED = 3;
	private int status = STATUS_IDEL;

	private long startTime;
	private long installTime;
	@Nullable
	private String activityName;

	private AdRewardTask() {
	}

	private static AdRewardTask instance;

	private RewardResultModel rewardResult;

	private boolean shouldRefresh;
	private AdConfigModel.AdPosItem adPosItem;
	/**
	 * Time from which the minimum viewing delay is measured for rewards without an install;
	 * startTask sets it together with startTime, but resetState does not clear it.
	 */
	private long pendingTime;
	private void settleInstalledReward(){
		if (status != STATUS_APP_INSTALLED) {
			resetState();
			return;
		}

		// 1000 * 60 * 20 is 1,200,000 ms, so a return more than 20 minutes after the install drops
		// the reward.
		if (System.currentTimeMillis() > installTime + 1000 * 60 * 20) {
			resetState();
			return;
		}

		// Returning before the configured delay shows a hint toast (except for adType 6) and drops
		// the reward; e.g. a delay of 15 s rejects a return 10 s after the install.
		if (System.currentTimeMillis() < installTime + getRewardDelayMillis()) {
			if (adPosItem != null && adPosItem.adType != 6) {
				CommonUtils.showToast("请选择喜欢的内容，并认真浏览才能获得奖励", true);
			}
			resetState();
			return;
		}

		requestReward();
	}
	private void settleReward() {
		// After resetState, startTime is 0, so any settle call made while no task is running lands
		// in this branch and just resets again.
		if (System.currentTimeMillis() > startTime + 1000 * 60 * 20) {
			resetState();
			return;
		}

		if (System.currentTimeMillis() < pendingTime + getRewardDelayMillis()) {
			if (adPosItem != null && adPosItem.adType != 6) {
				CommonUtils.showToast("请选择喜欢的内容，并认真浏览才能获得奖励", true);
			}
			resetState();
			return;
		}

		requestReward();
	}

	private int getRewardDelayMillis() {
		// The config values are in seconds, so a configured 15 gives 15000 ms; the install delay
		// applies only in APP_INSTALLED and the landing delay applies otherwise.
		return 1000 * (status == STATUS_APP_INSTALLED ? AdConfigManager.getDlRewardDelayTime() : AdConfigManager.getLdRewardDelayTime());
	}

	private void resetState() {
		status = STATUS_IDEL;
		startTime = 0L;
		installTime = 0L;
	}

	private void requestReward() {
		// viewType must be read before the status is cleared at the end of this method.
		int viewType = status == STATUS_APP_INSTALLED ? AdRewardHttpRequestManager.VIEW_TYPE_INSTALLED
				: AdRewardHttpRequestManager.VIEW_TYPE_LANDING;
		DataCallback callback = new DataCallback() {
            @Override
            public void success(Object data) {
                shouldRefresh = true;
                rewardResult = (RewardResultModel) data;
                EventBus.getDefault().post(new AdRewardEvent());
            }

            @Override
            public void fail(String errorMsg) {
                CommonUtils.showToast(errorMsg, false);
            }
        };
		// Book-view positions and position 25 with adType 2 use the dup-link request manager;
		// other items build a request only when isPostReward is set.
		if ((AdPosHelper.isBookViewAdPos(adPosItem.adPosLocal) || adPosItem.adPosLocal == 25) && adPosItem.adType == 2) {
			new AdRewardDupLinkHttpRequestManager(null, adPosItem, viewType, callback);
		} else {
			if (adPosItem.isPostReward) {
				new AdRewardHttpRequestManager(null, adPosItem, viewType, callback);
			}
		}
		// State is cleared at once, before any callback arrives, so a later success only updates
		// rewardResult and shouldRefresh and does not start settlement again.
		installTime = 0L;
		pendingTime = 0L;
		startTime = 0L;
		status = STATUS_IDEL;
	}

	public RewardResultModel getRewardResultModel() {
		return rewardResult;
	}

	public void clearRewardResultModel(){
		rewardResult = null;
	}

	public static AdRewardTask getInstance() {
		if (instance == null) {
			synchronized (AdRewardTask.class) {
				if (instance == null) {
					instance = new AdRewardTask();
				}
			}
		}

		return instance;
	}

	/**
	 * 开始广告奖励任务
	 */
	public void startTask(AdConfigModel.AdPosItem adPosItem) {
		// A rejected item leaves the current state untouched.
		if (adPosItem == null || 16 == adPosItem.adPosLocal) {
			return;
		}
		
		if (!AppConfigManager.getInstance().isUnlimitedGroup()) {
			return;
		}
		this.adPosItem = adPosItem;
		status = STATUS_IN_PROGRESS;
		startTime = System.currentTimeMillis();
		// onResume settles only when an activity with this same simple class name resumes.
		activityName = ActivityStackManager.getStack().peek().getClass().getSimpleName();
		pendingTime = System.currentTimeMillis();
	}

	/**
	 * 是否应该刷新
	 */
	public boolean isShouldRefresh() {
		return shouldRefresh;
	}

	/**
	 * 当前进入到后台
	 */
	public void onBackground() {
		// Only a running task can move to background; e.g. a second onBackground while already in
		// BACKGROUND resets the task.
		if (status != STATUS_IN_PROGRESS) {
			resetState();
			return;
		}

		status = STATUS_BACKGROUND;
	}

	/**
	 * 应用安装完成
	 */
	public void onAppInstall(String packageName) {
		if (status != STATUS_BACKGROUND) {
			resetState();
			return;
		}

		installTime = System.currentTimeMillis();
		status = STATUS_APP_INSTALLED;
	}

	/**
	 * 准备切换到前台，获取奖励
	 */
	public void onForeground() {
		if (status == STATUS_APP_INSTALLED) {
			settleInstalledReward();
			return;
		}
		settleReward();
	}

	/**
	 * 回到发起任务的页面时结算奖励
	 */
	public void onResume(Activity activity) {
		// IN_PROGRESS and BACKGROUND tasks settle here; installed tasks wait for onForeground.
		if (status == STATUS_IDEL || status == STATUS_APP_INSTALLED) {
			return;
		}

		if (activity.getClass().getSimpleName().equals(activityName)) {
			settleReward();
		}
	}
    public void onPause(Activity activity){
    }

	public void onClose() {
		// A reward for an installed app is settled only through onForeground.
		if (status == STATUS_APP_INSTALLED) {
			return;
		}

		settleReward();
	}

	public void setShouldRefresh(boolean shouldRefrsh) {
		shouldRefresh = shouldRefrsh;
	}
}
