package com.welvodor.breader.commonlib.config;

import com.welvodor.breader.commonlib.advert.AppStaticConfigManager;

/**
 * The reader's back-press book recommendations from the common static config: on or off, how
 * often a day, and below how many chapters read they are offered (new and old users apart).
 */
public class BackRecommendConfig {
    private static final BackRecommendConfig INSTANCE = new BackRecommendConfig();

    private BackRecommendConfig() {
    }

    public static BackRecommendConfig getInstance() {
        return INSTANCE;
    }

    public boolean getBookViewBackRecommendSwitch() {
        return AppStaticConfigManager.getInstance().getBookViewBackRecommendSwitch();
    }

    public int getBookViewBackRecommendDayLimit() {
        return AppStaticConfigManager.getInstance().getBookViewBackRecommendDayLimit();
    }

    public int getBookViewBackRecommendChapterLimit(boolean isNewUser) {
        return AppStaticConfigManager.getInstance().getBookViewBackRecommendChapterLimit(isNewUser);
    }
}
