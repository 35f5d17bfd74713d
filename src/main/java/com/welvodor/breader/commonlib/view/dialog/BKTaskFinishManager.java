package com.welvodor.breader.commonlib.view.dialog;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.model.TaskFinishInfo;
import com.welvodor.breader.commonlib.task.TaskFinishRequest;
import com.welvodor.breader.commonlib.utils.StringUtils;
import com.welvodor.breader.commonlib.utils.ToolsToast;

/**
 * Reports tasks the user has just done (a page's task, a push click) as finished and shows
 * the reward they gave.
 */
public class BKTaskFinishManager {

    private static volatile BKTaskFinishManager sInstance;

    public static BKTaskFinishManager getInstance() {
        if (sInstance == null) {
            synchronized (BKTaskFinishManager.class) {
                if (sInstance == null) {
                    sInstance = new BKTaskFinishManager();
                }
            }
        }
        return sInstance;
    }

    /** Finishes the task and shows the task-finished dialog over the activity when it rewards coins. */
    public void init(Activity activity, int taskId) {
        init(activity, taskId, null);
    }

    /**
     * Like init(activity, taskId); the callback then gets the TaskFinishInfo or the failure
     * message.
     */
    public void init(final Activity activity, int taskId, final DataCallback callback) {
        new TaskFinishRequest(taskId, new DataCallback() {
            @Override
            public void success(Object object) {
                TaskFinishInfo info = object instanceof TaskFinishInfo ? (TaskFinishInfo) object : null;
                if (activity != null && info != null && info.isFinish == 1 && info.rewardNum > 0) {
                    new BKTaskFinishDialog(activity, activity.getString(R.string.infra2_task_finish_title), info.rewardNum);
                }
                if (callback != null) {
                    callback.success(object);
                }
            }

            @Override
            public void fail(String msg) {
                if (callback != null) {
                    callback.fail(msg);
                }
            }
        });
    }

    /**
     * Finishes the task a push carried; the callback shows the push's own reward text, so
     * nothing is shown here.
     */
    public void pushTaskComplete(Activity activity, int taskId, DataCallback callback) {
        new TaskFinishRequest(taskId, callback);
    }

    /**
     * Finishes the task named by the clicked push's scheme (its "taskId" query parameter, e.g.
     * breader://host/bookstore/bookDetails?bookId=1&taskId=12) and shows a reward toast; a scheme
     * without a task does nothing. A toast is used because the push screen has closed by then.
     */
    public void completePushClickTask(Activity activity, String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        int taskId;
        try {
            taskId = StringUtils.strToInt(Uri.parse(scheme).getQueryParameter("taskId"));
        } catch (Exception e) {
            return;
        }
        if (taskId <= 0) {
            return;
        }
        final String taskName = activity != null ? activity.getString(R.string.infra2_task_finish_title) : "";
        pushTaskComplete(activity, taskId, new DataCallback() {
            @Override
            public void success(Object object) {
                TaskFinishInfo info = object instanceof TaskFinishInfo ? (TaskFinishInfo) object : null;
                if (info != null && info.isFinish == 1 && info.rewardNum > 0) {
                    ToolsToast.showToastCenterWithIconAndContentTask(taskName, -1, info.rewardNum, true, false);
                }
            }

            @Override
            public void fail(String msg) {
            }
        });
    }
}
