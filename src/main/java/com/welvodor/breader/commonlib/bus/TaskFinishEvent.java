package com.welvodor.breader.commonlib.bus;

/**
 * Posted when a share finished, with its result code ("0" done, "-2" cancelled, other values
 * an error), or without a code when a page left and the task page should reload.
 */
public class TaskFinishEvent {
    private final String code;

    public TaskFinishEvent() {
        this(null);
    }

    public TaskFinishEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
