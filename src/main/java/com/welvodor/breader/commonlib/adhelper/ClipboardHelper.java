/*
 * Reads and writes the system clipboard through one shared instance. The instance looks up the
 * ClipboardManager once, from the global application context. Each operation catches and prints
 * any Throwable, so clipboard failures never reach the caller.
 */
package com.welvodor.breader.commonlib.adhelper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.melrevia.common.AppContext;

public class ClipboardHelper {

    /**
     * Stays null if the system service lookup throws in the constructor; getClipContent then
     * always returns an empty string.
     */
    private ClipboardManager clipboardManager = null;

    private static ClipboardHelper instance;

    private ClipboardHelper() {
        if (null == clipboardManager) {
            try {
                clipboardManager = (ClipboardManager) AppContext.globalContext.getSystemService(Context.CLIPBOARD_SERVICE);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Lazy creation of the single instance, with the class as the lock.
     */
    public static ClipboardHelper getInstance() {
        if (instance == null) {
            synchronized (ClipboardHelper.class) {
                if (instance == null) {
                    instance = new ClipboardHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first item's text is returned. An empty string is returned when there is no clip,
     * the clip has no items, the text is empty, or an error is caught, so callers cannot tell
     * these cases apart.
     */
    public String getClipContent() {
        try {
            String content = "";
            if (clipboardManager == null) {
                return content;
            }
            if (!clipboardManager.hasPrimaryClip()) {
                return content;
            }
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData == null) {
                return content;
            }
            if (clipData.getItemCount() > 0) {
                CharSequence clipContent = clipData.getItemAt(0).getText();
                if (TextUtils.isEmpty(clipContent)) {
                    return content;
                }
                return clipContent.toString();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    /**
     * Replaces the primary clip with an empty plain text clip.
     */
    private void clearClipboard() {
        try {
            if (clipboardManager == null) {
                return;
            }
            ClipData clipData = ClipData.newPlainText(null, null);
            clipboardManager.setPrimaryClip(clipData);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Null or empty text leaves the clipboard unchanged. Otherwise the clipboard is cleared first
     * and then set to a plain text clip labelled "shop_command".
     */
    public void writeClipContent(String clipboardText) {
        try {
            if (!TextUtils.isEmpty(clipboardText)) {
                clearClipboard();
                ClipData clipData = ClipData.newPlainText("shop_command", clipboardText);
                clipboardManager.setPrimaryClip(clipData);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
