package com.welvodor.breader.commonlib.advertisement.config;

/**
 * Built-in ad position lists, used when the static config has no list for a slot.
 */
public class LocalStaticConfig {

    /** Bottom (fallback) ad positions, as in the built-in app config's bottomingAdPosList. */
    public static final int[] BOTTOM_AD_LIST = {121, 122, 123, 124};

    /** First screen of the chapter-end lucky prize, as in the built-in adLuckyPrizePosFirstList. */
    public static final int[] FIRST_SCREEN_LUCKY_PRIZE_AD_LIST = {66, 67, 64, 36, 38, 62, 39, 27};

    /** First screen of the new lucky prize; the same positions as the old first screen. */
    public static final int[] FIRST_SCREEN_NEW_LUCKY_PRIZE_AD_LIST = {66, 67, 64, 36, 38, 62, 39, 27};

    /** Chapter-end read reward positions (42 is the read reward fallback). */
    public static final int[] READ_REWARD_AD_LIST = {42, 43, 44};

    /** Lucky prize page banner positions. */
    public static final int[] LUCKY_PRIZE_BANNER_AD_LIST = {225, 226};
}
