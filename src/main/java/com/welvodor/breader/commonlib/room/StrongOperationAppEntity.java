package com.welvodor.breader.commonlib.room;

/**
 * One app installed through a strong operation ad: its package, when it was installed and when
 * its task last finished (ms). A row of AppDatabase's strong_operation_app table.
 */
public class StrongOperationAppEntity {
    public String packageName;
    public long installTime;
    public long lastFinishTime;
}
