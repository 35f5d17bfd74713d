// Stand-in for the Baidu ad SDK (mobads), which no registry serves. It does no real work beyond what is written here.
package com.baidu.mobad.video;

import android.content.Context;

/**
 * Baidu video ad manager. Setting the app sid does nothing.
 */
public class XAdManager {
    private static XAdManager instance;

    private XAdManager() {
    }

    public static synchronized XAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new XAdManager();
        }
        return instance;
    }

    public void setAppSid(String appSid) {
    }
}
