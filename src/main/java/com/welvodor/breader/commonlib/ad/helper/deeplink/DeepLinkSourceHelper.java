package com.welvodor.breader.commonlib.ad.helper.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.external.AppConfig;

/**
 * Remembers, for the rest of the day, the source named by the deep link that opened the lucky
 * prize page (its "source" query parameter), so the page's events and exchanges can tell such
 * visits apart.
 */
public class DeepLinkSourceHelper {
    private static final String KEY_SOURCE = "KEY_LUCKY_PRIZE_DEEPLINK_SOURCE";
    private static final String KEY_DATE = "KEY_LUCKY_PRIZE_DEEPLINK_SOURCE_DATE";

    /**
     * Stores the source of the deep link that started the activity, if it was started by one that
     * names a source.
     */
    public DeepLinkSourceHelper(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        Uri uri = intent != null ? intent.getData() : null;
        if (uri == null || !uri.isHierarchical()) {
            return;
        }
        String source = uri.getQueryParameter(AppConfig.KEY_SOURCE);
        if (!TextUtils.isEmpty(source)) {
            PreferenceUtils.setPreferences(KEY_SOURCE, source);
            PreferenceUtils.setPreferences(KEY_DATE, CommonUtils.getCurrentDate());
        }
    }

    /** Drops a source stored on an earlier day. */
    public static void checkDeepLinkSource() {
        String date = PreferenceUtils.getPreferences(KEY_DATE, "");
        if (!TextUtils.isEmpty(date) && !date.equals(CommonUtils.getCurrentDate())) {
            PreferenceUtils.removeByKey(KEY_SOURCE);
            PreferenceUtils.removeByKey(KEY_DATE);
        }
    }

    /** Today's deep link source, or "" when there is none. */
    public static String getDeepLinkSource() {
        return PreferenceUtils.getPreferences(KEY_SOURCE, "");
    }

    /**
     * The open source to send to the server: the page's own source, followed by "_" and the deep
     * link source when there is one (e.g. "SOURCE_BOOK_SHELF_push").
     */
    public static String getOpenSource(String openSource) {
        String base = openSource == null ? "" : openSource;
        String deepLinkSource = getDeepLinkSource();
        if (TextUtils.isEmpty(deepLinkSource)) {
            return base;
        }
        return base + "_" + deepLinkSource;
    }
}
