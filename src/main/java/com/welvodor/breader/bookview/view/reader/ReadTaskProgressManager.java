package com.welvodor.breader.bookview.view.reader;

/**
 * The reader's chapter-count read task: the chapter at which the extra task is triggered and the
 * book's chapter count the task's progress is measured against.
 */
public class ReadTaskProgressManager {
    private static final ReadTaskProgressManager INSTANCE = new ReadTaskProgressManager();
    /** The chapter that triggers the extra chapter task; 0 while none is set. */
    public int chapterNumAdditionalTaskTrigger;

    public static ReadTaskProgressManager getInstance() {
        return INSTANCE;
    }

    /** The book's chapter count; the extra chapter task shows no progress of its own here. */
    public void setChapterNumAdditionalTaskProgress(int chapterTotalNum) {
    }
}
