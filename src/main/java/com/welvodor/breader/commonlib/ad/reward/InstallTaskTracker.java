/*
 * Collects install tasks (package name plus install time in milliseconds) in a static list and
 * checks them once for a recent install. isHaveTaskSucc needs a stored boolean preference flag to
 * be true and a task whose age lies between a configured delay and one hour. Every call to
 * isHaveTaskSucc clears the list, so each check consumes the queued tasks. The delay comes from
 * the app config's download-ad info, with a 60-second default when that info is absent.
 */
package com.welvodor.breader.commonlib.ad.reward;

import android.text.TextUtils;

import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.external.AppConfigManager;
import com.welvodor.breader.commonlib.model.AppConfigInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务跟踪管理类
 */
public class InstallTaskTracker {
    private static InstallTaskTracker instance;

    /**
     * Static, so queued tasks are shared by every caller of getInstance until a check or
     * clearInstallTask empties them.
     */
    private static List<InstallTask> installTasks = new ArrayList<>();

    private InstallTaskTracker() {

    }

    public static InstallTaskTracker getInstance() {
        if (instance == null) {
            synchronized (AppConfigManager.class) {
                if (instance == null) {
                    instance = new InstallTaskTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 添加任务
     */
    public void addInstallTask(InstallTask task) {
        // Null tasks are dropped, so the loop in isHaveTaskSucc never sees a null entry.
        if (task == null) {
            return;
        }
        installTasks.add(task);

    }

    /**
     * 清除installTask 列表
     */
    public void clearInstallTask() {
        if (installTasks.size() == 0) {
            return;
        }
        installTasks.clear();
    }

    /**
     * 查看当前队列中是否有任务已经执行毕
     */
    public boolean isHaveTaskSucc() {
        // An empty queue also resets the stored flag, so a later check with new tasks needs the
        // flag set again.
        int taskCount = installTasks.size();
        if (taskCount == 0) {
            PreferenceUtils.setPreferences("KEY_LATEST_CLICK_LUCKY_PRIZE_AD_TYPE", false);
            return false;
        }
        long currentTime = System.currentTimeMillis();
        // Read once. If it is false, no task can match, but the queue is still cleared at the end.
        boolean latestLuckPrizeClickAdType = PreferenceUtils.getPreferences("KEY_LATEST_CLICK_LUCKY_PRIZE_AD_TYPE", false);
        for (int i = 0; i < taskCount; i++) {
            InstallTask task = installTasks.get(i);
            // Example with a 60 s delay: a task installed 5 minutes ago gives 300000 ms, which is
            // above 60000 and below 3600000, so it matches if its package name is non-empty.
            long internalTime = currentTime - task.getInstallTime();
            //当前时间减去安装时间需超过检测延时且小于1小时
            if (internalTime > getInstallCheckDelayMillis() &&
                    internalTime < (1000 * 60 * 60) &&
                    !TextUtils.isEmpty(task.getPkgName()) &&
                    latestLuckPrizeClickAdType) {
                // A match clears both the queue and the flag, so an immediate second call returns
                // false.
                installTasks.clear();
                PreferenceUtils.setPreferences("KEY_LATEST_CLICK_LUCKY_PRIZE_AD_TYPE", false);
                return true;
            }
        }
        // No match still empties the queue but leaves the flag as it was.
        installTasks.clear();
        return false;
    }

    /**
     * 获取安装检测时间
     */
    private int getInstallCheckDelayMillis() {
        // Level 1 uses overBackTimesDelayTime, any other level uses delayTime, both in seconds.
        // For example, a delayTime of 30 gives 30000 ms.
        AppConfigInfo.DlAdInfo dlAdInfo = AppConfigManager.getInstance().getDlAdInfo();
        int checkDelayMillis = 60 * 1000;
        if (dlAdInfo != null) {
            int luckyPrizeLevel = AppConfigManager.getInstance().getLuckyPrizeLevel();
            checkDelayMillis =
                    (luckyPrizeLevel == 1 ? dlAdInfo.overBackTimesDelayTime : dlAdInfo.delayTime) * 1000;
        }
        return checkDelayMillis;
    }

    /**
     * Plain holder. installTime must be in epoch milliseconds, because isHaveTaskSucc subtracts it
     * from System.currentTimeMillis.
     */
    public static class InstallTask {
        private String pkgName;
        private long installTime;

        public long getInstallTime() {
            return installTime;
        }

        public String getPkgName() {
            return pkgName;
        }

        public void setInstallTime(long installTime) {
            this.installTime = installTime;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }
    }

}
