package com.welvodor.breader.commonlib.advertisement.ui;

import com.welvodor.breader.commonlib.model.TaskFinishInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Launcher of the lucky prize pop-up, the "new lucky prize" that would replace the ad list page.
 * This app has no pop-up: every lucky prize goes through the ad list page, so the pop-up checks
 * find nothing to show. It also counts the finishes of single lucky prize tasks for the exchange
 * events.
 */
public class LuckyPrizeDialogLauncher {

    /** True while the lucky prize pop-up is on screen; never set, as there is no pop-up. */
    public static boolean isInLuckyPrizePop;

    private static volatile LuckyPrizeDialogLauncher instance;

    /** Finishes of each single lucky prize task in this process, by task id. */
    private final Map<Integer, Integer> finishTimes = new HashMap<>();

    private LuckyPrizeDialogLauncher() {
    }

    public static LuckyPrizeDialogLauncher getInstance() {
        if (instance == null) {
            synchronized (LuckyPrizeDialogLauncher.class) {
                if (instance == null) {
                    instance = new LuckyPrizeDialogLauncher();
                }
            }
        }
        return instance;
    }

    /** Whether the pop-up flow is used instead of the ad list page: never here. */
    public static boolean useNewLuckyPrize() {
        return false;
    }

    /**
     * Shows the pop-up when a lucky prize is due (checkOnResume: asked from a page's start or
     * resume). Without the pop-up flow (useNewLuckyPrize) nothing is ever due.
     */
    public void checkNewLuckyPrize(boolean checkOnResume) {
    }

    /**
     * Retries the pop-up's task exchanges that failed. Without the pop-up flow there are none.
     */
    public void checkFailTaskIdList() {
    }

    /** How often the task was finished in this process; null when it has not been. */
    public synchronized Integer getFinishTime(int taskId) {
        return finishTimes.get(taskId);
    }

    /** Counts one more finish of the task after the server confirmed it. */
    public synchronized void updateTaskStatus(int taskId, TaskFinishInfo taskFinishInfo) {
        if (taskFinishInfo == null || taskFinishInfo.isFinish != 1) {
            return;
        }
        Integer count = finishTimes.get(taskId);
        finishTimes.put(taskId, count == null ? 1 : count + 1);
    }
}
