package com.welvodor.breader.commonlib.theme;

import com.melrevia.common.utils.PreferenceUtils;

/**
 * Whether the reader's night mode is on, so pages and dialogs opened from the reader (the ad
 * list, its dialogs) can darken to match. Reads the setting the reader menu writes.
 */
public class NightModeHelper {

    private static final String KEY_THEME_NIGHT = "SettingThemeNight";

    /** True when night mode is on; false when it is off or was never set. */
    public static boolean isNight() {
        return PreferenceUtils.getPreferences(KEY_THEME_NIGHT, false);
    }
}
