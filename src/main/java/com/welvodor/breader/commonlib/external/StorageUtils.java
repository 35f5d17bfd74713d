package com.welvodor.breader.commonlib.external;

import android.os.Environment;

/**
 * Whether the shared (external) storage, where downloaded pictures are kept, can be used now.
 */
public class StorageUtils {

    /** True when the shared storage is mounted for reading and writing. */
    public static boolean isMount() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
