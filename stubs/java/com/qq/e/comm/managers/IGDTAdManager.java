// Stand-in for the GDT (Tencent Youlianghui, com.qq.e) ad SDK, which no registry serves. It does no real work beyond what is written here.
package com.qq.e.comm.managers;

import com.qq.e.ads.dfa.GDTAppDialogClickListener;

/**
 * GDT's ad manager as returned by {@link GDTAdSdk#getGDTAdManger()}.
 */
public interface IGDTAdManager {
    /**
     * Shows the dialog that opens or installs an app downloaded through an ad: returns 1 when the
     * install dialog was shown, 2 when the open dialog was shown, anything else when none was.
     */
    int showOpenOrInstallAppDialog(GDTAppDialogClickListener listener);
}
