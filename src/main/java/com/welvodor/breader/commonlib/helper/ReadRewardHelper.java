package com.welvodor.breader.commonlib.helper;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.bus.ReadTaskRefreshTaskEvent;
import com.welvodor.breader.commonlib.model.TaskBookViewModel;
import com.welvodor.breader.commonlib.model.TaskFinishInfo;
import com.welvodor.breader.commonlib.model.readMotivation.ChapterTaskListModel;
import com.welvodor.breader.commonlib.model.readMotivation.ExtraResultModel;
import com.welvodor.breader.commonlib.task.ReadChapterInfoRequest;

import org.greenrobot.eventbus.EventBus;

/**
 * The reading tasks: the reader that asks for the open book's task, the task the reader counts
 * towards, and whether the task list changed so that the reader and the task page reload it.
 */
public class ReadRewardHelper {

    private static volatile ReadRewardHelper instance;

    /** True once the read task list changed and whoever shows it has not reloaded it yet. */
    private boolean refreshReadTask;
    /** The read task the reader counts towards; -1 while there is none. */
    private int triggerTaskID = -1;
    private String bookId;
    /** The chapter the reader last reported read; 0 before the first report. */
    private int chapterNum;
    private ReadTaskListener listener;

    private ReadRewardHelper() {
    }

    public static ReadRewardHelper getInstance() {
        if (instance == null) {
            synchronized (ReadRewardHelper.class) {
                if (instance == null) {
                    instance = new ReadRewardHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The read tasks depend on the user and the reading preference: after a start or a change the
     * running task is dropped and the reader and task page reload theirs.
     */
    public void initReadTaskList() {
        triggerTaskID = -1;
        refreshReadTask = true;
    }

    public boolean isRefreshReadTask() {
        return refreshReadTask;
    }

    /** Reloads the changed task list: the open reader asks for its task again, the task page is told. */
    public void refreshReadTask() {
        refreshReadTask = false;
        if (listener != null) {
            queryTask(true, bookId, listener);
        }
        EventBus.getDefault().post(new ReadTaskRefreshTaskEvent());
    }

    public int getTriggerTaskID() {
        return triggerTaskID;
    }

    /** The reader reported the chapter read: its task is asked for at that chapter. */
    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    /**
     * The reader asks the server for the book's read task at the chapter last read: a task that
     * finished shows its reward, a running one its progress; with none running the reader's task
     * views are hidden.
     */
    public void queryTask(final boolean refresh, String bookId, final ReadTaskListener listener) {
        this.bookId = bookId;
        this.listener = listener;
        if (refresh) {
            refreshReadTask = false;
        }
        final int chapterNum = this.chapterNum;
        new ReadChapterInfoRequest(bookId, String.valueOf(chapterNum), new DataCallback() {
            @Override
            public void success(Object data) {
                if (ReadRewardHelper.this.listener != listener) {
                    return;
                }
                TaskBookViewModel model = (TaskBookViewModel) data;
                if (model.finishedTask != null) {
                    listener.finishReadTask(model.finishedTask.rewardNum, model.finishedTask.rewardType,
                            model.finishedTask.subType);
                }
                if (model.taskVOS != null) {
                    triggerTaskID = model.taskVOS.id;
                    // The answer holds the one running task: position 0.
                    listener.showTaskView(model.taskVOS, model.extraResult, chapterNum, 0, refresh);
                } else {
                    triggerTaskID = -1;
                    listener.hideReadTaskProgressView();
                    listener.hideBottomNoticeView();
                    listener.showChapterProgressView();
                }
            }

            @Override
            public void fail(String msg) {
            }
        });
    }

    /** The reader closed: it no longer counts towards a task. */
    public void initialization() {
        triggerTaskID = -1;
        bookId = null;
        chapterNum = 0;
        listener = null;
    }

    /**
     * What the reader shows of its read task.
     */
    public interface ReadTaskListener {
        void finishReadTask(int rewardNum, int rewardType, int taskType);

        void handleBookAtEndOfChapter(int type);

        void hideBottomNoticeView();

        void hideReadTaskProgressView();

        void showBindPhoneView();

        void showBottomNoticeView(int type, boolean show);

        void showChapterProgressView();

        void showChipRewardDialog(TaskFinishInfo taskFinishInfo);

        void showTaskView(ChapterTaskListModel.TaskVOS taskVOS, ExtraResultModel extraResult, int chapterNum,
                          int taskPosition, boolean isRefresh);
    }
}
