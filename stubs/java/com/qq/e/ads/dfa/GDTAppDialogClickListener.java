// Stand-in for the GDT (Tencent Youlianghui, com.qq.e) ad SDK, which no registry serves. It does no real work beyond what is written here.
package com.qq.e.ads.dfa;

/**
 * Receives the button chosen in GDT's open-or-install app dialog (1 confirm, 2 cancel).
 */
public interface GDTAppDialogClickListener {
    void onButtonClick(int choice);
}
