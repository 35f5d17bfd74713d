package com.welvodor.breader.commonlib.helper;

import android.text.TextUtils;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.external.ChannelUtils;

/**
 * Keeps the push tags of this device (reading gender, channel, app version) up to date, so
 * pushes can be aimed at groups of users. The push SDK stand-in has no tag service, so the
 * current tags are kept in the preferences.
 */
public class UmengPushHelper {

    public static final String KEY_PUSH_TAGS = "KEY_UMENG_PUSH_TAGS";

    private static UmengPushHelper sInstance;

    public static UmengPushHelper getInstance() {
        if (sInstance == null) {
            synchronized (UmengPushHelper.class) {
                if (sInstance == null) {
                    sInstance = new UmengPushHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Works out the tags from the current settings and stores them when they changed.
     */
    public void refreshTag() {
        String gender = PreferenceUtils.getPreferences("KEY_USER_SELECT_SEX", "");
        String tags = "gender_" + (TextUtils.isEmpty(gender) ? "unknown" : gender)
                + ",channel_" + ChannelUtils.getChannel()
                + ",version_" + CommonUtils.getVersionName();
        if (!tags.equals(PreferenceUtils.getPreferences(KEY_PUSH_TAGS, ""))) {
            PreferenceUtils.setPreferences(KEY_PUSH_TAGS, tags);
        }
    }
}
