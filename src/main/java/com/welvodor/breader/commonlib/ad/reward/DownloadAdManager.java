package com.welvodor.breader.commonlib.ad.reward;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.model.TaskStatusModel;
import com.welvodor.breader.commonlib.task.TaskFinishRequest;
import com.welvodor.breader.commonlib.task.TaskStatusRequest;

/**
 * The download-ad trial task: its status from the task server, and its finish once a trial lasted
 * long enough.
 */
public class DownloadAdManager {
    /** The task of trying a download ad's app. */
    private static final int TASK_ID = 48;
    private static final DownloadAdManager INSTANCE = new DownloadAdManager();
    private TaskStatusModel taskStatus;

    private DownloadAdManager() {
    }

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

    /** The reader asks for the installed apps as it opens; no download ad here needs them. */
    public void findLocalAppList() {
    }

    /** Finishes the task while the server still counts it. */
    public void taskFinish() {
        TaskStatusModel.UserTaskStatus status = taskStatus == null ? null : taskStatus.getUserTaskStatus();
        if (status != null && status.getFinishTimes() < status.getMaxLimit()) {
            new TaskFinishRequest(TASK_ID, null);
        }
    }
}
