package com.welvodor.breader.commonlib.ad.reward;

import android.content.pm.ApplicationInfo;

import com.melrevia.common.AppContext;
import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.model.TaskStatusModel;
import com.welvodor.breader.commonlib.task.TaskFinishRequest;
import com.welvodor.breader.commonlib.task.TaskStatusRequest;

import java.util.HashSet;
import java.util.Set;

/**
 * The download-ad trial task: its status from the task server, the apps already installed (an ad
 * for one of them is no trial), and its finish once a trial lasted long enough.
 */
public class DownloadAdManager {
    /** The task of trying a download ad's app. */
    public static final int TASK_ID = 48;
    private static final DownloadAdManager INSTANCE = new DownloadAdManager();
    private TaskStatusModel taskStatus;
    private final Set<String> installedPackages = new HashSet<>();

    public static DownloadAdManager getInstance() {
        return INSTANCE;
    }

    public void checkTask() {
        new TaskStatusRequest(TASK_ID, new DataCallback() {
            @Override
            public void success(Object data) {
                taskStatus = (TaskStatusModel) data;
            }

            @Override
            public void fail(String msg) {
            }
        });
    }

    /** Notes the apps installed by the user, which download ads skip. */
    public void findLocalAppList() {
        installedPackages.clear();
        for (ApplicationInfo info : AppContext.globalContext.getPackageManager().getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                installedPackages.add(info.packageName);
            }
        }
    }

    /** Finishes the task while the server still counts it. */
    public void taskFinish() {
        TaskStatusModel.UserTaskStatus status = taskStatus == null ? null : taskStatus.getUserTaskStatus();
        if (status != null && status.getFinishTimes() < status.getMaxLimit()) {
            new TaskFinishRequest(TASK_ID, null);
        }
    }
}
