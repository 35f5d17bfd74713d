// Stand-in for the GDT (Tencent Youlianghui, com.qq.e) ad SDK, which no registry serves. It does no real work beyond what is written here.
package com.qq.e.comm.managers;

import com.qq.e.ads.dfa.GDTAppDialogClickListener;

/**
 * GDT SDK entry point. Its manager has no ad-downloaded app waiting, so it never shows the
 * open-or-install dialog (returns 0 and never calls the listener).
 */
public class GDTAdSdk {
    private static final IGDTAdManager MANAGER = new IGDTAdManager() {
        @Override
        public int showOpenOrInstallAppDialog(GDTAppDialogClickListener listener) {
            return 0;
        }
    };

    public static IGDTAdManager getGDTAdManger() {
        return MANAGER;
    }
}
