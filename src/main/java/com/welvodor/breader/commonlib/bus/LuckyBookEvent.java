package com.welvodor.breader.commonlib.bus;

/**
 * Posted (sticky) when a read reward finished, telling the reader whether the scan task was
 * completed.
 */
public class LuckyBookEvent {
    private final boolean completeScanTask;

    public LuckyBookEvent(boolean completeScanTask) {
        this.completeScanTask = completeScanTask;
    }

    public boolean isCompleteScanTask() {
        return completeScanTask;
    }
}
