package com.welvodor.breader.bookview.view.bottomad.layout.ad;

import com.melrevia.common.utils.CommonUtils;

/**
 * Sizes of the ad and reward pieces laid out on reader pages.
 */
public class AdConfig {

    private static final int REWARD_BTN_HEIGHT_DP = 44;

    /**
     * Height in pixels of the chapter-end reward button.
     */
    public static int getRewardBtnHeight() {
        return CommonUtils.dipToPixel(REWARD_BTN_HEIGHT_DP);
    }
}
