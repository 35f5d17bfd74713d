package com.welvodor.breader.bookview.view.menuView;

import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.theme.NightModeHelper;

/**
 * The reader's setting steps: font sizes, line spacings and the themes' colours. Theme 0 is
 * night, 1 to 5 are the day swatches.
 */
public class ReadMenuSettings {

    /** Body font sizes in dp; the menu starts at index 11. */
    public static final int[] fontSizeArray = {9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28};

    /** Line spacing in dp: large, middle, small. */
    public static final int[] lineSpaceArray = {16, 11, 6};

    public static final int[] fontColor = {0xff6b6b6b, 0xff333333, 0xff3b3328, 0xff2f3a2f, 0xff2b3440, 0xff3a2e33};

    public static final int[] bgColor = {0xff1b1b1d, 0xffffffff, 0xfff3ead6, 0xffdcebd6, 0xffd9e4ee, 0xfff2dde2};

    /** Background image (resource id) of each theme; -1: none, the page is plain bgColor. */
    public static final int[] bgId = {-1, -1, -1, -1, -1, -1};

    public static boolean isNightMode() {
        return NightModeHelper.isNight();
    }

    /** The theme in use: 0 at night, else the chosen day theme. */
    public static int getThemeIndex() {
        return isNightMode() ? 0 : PreferenceUtils.getPreferences("KeyThemeIndex", 2);
    }

    /** The page colour of the theme in use, as the menu saved it. */
    public static int getBgColor() {
        return PreferenceUtils.getPreferences("KeyBgColor1", bgColor[getThemeIndex()]);
    }

    public static int getBgId() {
        return bgId[getThemeIndex()];
    }
}
