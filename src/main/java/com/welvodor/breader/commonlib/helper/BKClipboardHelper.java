package com.welvodor.breader.commonlib.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.melrevia.common.AppContext;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.external.AppConfig;

/**
 * Reads what the app's own pages left on the clipboard: an app scheme to open (for example one
 * copied by a share or download page, "... breader://host/path?..."), or a code signal written
 * between two '#' characters ("#code#") that the server can turn into a reward.
 */
public class BKClipboardHelper {

    /** Action type of a clipboard that holds an app scheme to open. */
    private static final int ACTION_TYPE_SCHEME = 1;
    private static final int ACTION_TYPE_NONE = 0;
    private static final String KEY_REPORTED_SCHEME = "KEY_CLIPBOARD_REPORTED_SCHEME";

    private static BKClipboardHelper sInstance;

    public static BKClipboardHelper getInstance() {
        if (sInstance == null) {
            synchronized (BKClipboardHelper.class) {
                if (sInstance == null) {
                    sInstance = new BKClipboardHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * True when the clipboard holds an app scheme (the app's deeplink scheme followed by "://").
     */
    public boolean isBelongToLwby() {
        return !TextUtils.isEmpty(getSchemeFromClipboard());
    }

    /**
     * The app scheme on the clipboard, up to the first white space; "" when there is none.
     */
    public String getSchemeFromClipboard() {
        String content = getClipContent();
        String prefix = AppConfig.DEEPLINK_SCHEME + "://";
        int start = content.indexOf(prefix);
        if (TextUtils.isEmpty(AppConfig.DEEPLINK_SCHEME) || start < 0) {
            return "";
        }
        int end = start;
        while (end < content.length() && !Character.isWhitespace(content.charAt(end))) {
            end++;
        }
        return content.substring(start, end);
    }

    /**
     * Whether the scheme now on the clipboard was already handed out. The first call for a scheme
     * answers false and records it, so a copied scheme is opened once only.
     */
    public boolean isSchemeReport() {
        String scheme = getSchemeFromClipboard();
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        if (scheme.equals(PreferenceUtils.getPreferences(KEY_REPORTED_SCHEME, ""))) {
            return true;
        }
        PreferenceUtils.setPreferences(KEY_REPORTED_SCHEME, scheme);
        return false;
    }

    /**
     * 1 when the clipboard holds an app scheme to open, else 0.
     */
    public int executeActionType() {
        return isBelongToLwby() ? ACTION_TYPE_SCHEME : ACTION_TYPE_NONE;
    }

    /**
     * The code signal on the clipboard: the text between the first two '#' characters, trimmed;
     * "" when there is none or the clipboard holds an app scheme.
     */
    public String getCodeSignalContent() {
        String content = getClipContent();
        if (isBelongToLwby()) {
            return "";
        }
        int start = content.indexOf('#');
        int end = start < 0 ? -1 : content.indexOf('#', start + 1);
        if (end < 0) {
            return "";
        }
        return content.substring(start + 1, end).trim();
    }

    /**
     * Empties the clipboard.
     */
    public static void clearClipboard() {
        try {
            ClipboardManager manager = getManager();
            if (manager != null) {
                manager.setPrimaryClip(ClipData.newPlainText("", ""));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static ClipboardManager getManager() {
        return (ClipboardManager) AppContext.globalContext.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * The text of the clipboard's first item; never null.
     */
    private String getClipContent() {
        try {
            ClipboardManager manager = getManager();
            if (manager == null || !manager.hasPrimaryClip()) {
                return "";
            }
            ClipData clipData = manager.getPrimaryClip();
            if (clipData == null || clipData.getItemCount() == 0) {
                return "";
            }
            CharSequence text = clipData.getItemAt(0).getText();
            return text == null ? "" : text.toString();
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }
}
