// Stand-in for the Umeng push/analytics SDK, which no registry serves. It does no real work beyond what is written here.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Receives arriving push messages; the app overrides both methods. No push message arrives here,
 * so neither is called.
 */
public class UmengMessageHandler {

    public void handleMessage(Context context, UMessage msg) {
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
