// Stand-in for the Umeng push/analytics SDK, which no registry serves. It does no real work beyond what is written here.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Receives arriving push messages. handleMessage hands a custom message to dealWithCustomMessage;
 * a notification message is not shown.
 */
public class UmengMessageHandler {

    public void handleMessage(Context context, UMessage msg) {
        if (UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.display_type)) {
            dealWithCustomMessage(context, msg);
        }
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
