package com.welvodor.breader.commonlib.external;

/**
 * Frees what the home page set up for the app's whole run when the home page goes away at exit.
 */
public class ReleaseManager {

    private static ReleaseManager sInstance;

    public static ReleaseManager getInstance() {
        if (sInstance == null) {
            synchronized (ReleaseManager.class) {
                if (sInstance == null) {
                    sInstance = new ReleaseManager();
                }
            }
        }
        return sInstance;
    }

    public void release() {
        AppInstallReceiver.unregister();
    }
}
