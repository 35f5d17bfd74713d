package com.welvodor.breader.commonlib.model;

import com.welvodor.breader.commonlib.model.readMotivation.ChapterTaskListModel;
import com.welvodor.breader.commonlib.model.readMotivation.ExtraResultModel;

/**
 * Result of the read-chapter task info and reward requests: the book's running read task with its
 * conditions, and the read task that finished since the reader last asked.
 */
public class TaskBookViewModel {
    /** The running read task; null when none runs for the book. */
    public ChapterTaskListModel.TaskVOS taskVOS;
    public ExtraResultModel extraResult;
    /** The read task that finished, with its reward; null when none did. */
    public ChapterTaskListModel.TaskVOS finishedTask;
}
