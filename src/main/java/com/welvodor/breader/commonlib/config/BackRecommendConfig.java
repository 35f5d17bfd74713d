package com.welvodor.breader.commonlib.config;

import com.welvodor.breader.commonlib.external.AppStaticConfigManager;
import com.welvodor.breader.commonlib.model.AppStaticConfigInfo;

/**
 * The reader's back-press book recommendations from the static config: on or off, how often a day,
 * and below how many chapters read they are offered (new and old users apart). Off without a config.
 */
public class BackRecommendConfig {
    private static final BackRecommendConfig INSTANCE = new BackRecommendConfig();

    public static BackRecommendConfig getInstance() {
        return INSTANCE;
    }

    private AppStaticConfigInfo.BookViewRecommendRead config() {
        AppStaticConfigInfo info = AppStaticConfigManager.getInstance().getAppStaticConfig();
        return info == null ? null : info.getBookViewRecommendRead();
    }

    public boolean getBookViewBackRecommendSwitch() {
        AppStaticConfigInfo.BookViewRecommendRead config = config();
        return config != null && config.backRecommendSwitch == 1;
    }

    public int getBookViewBackRecommendDayLimit() {
        AppStaticConfigInfo.BookViewRecommendRead config = config();
        return config == null ? 0 : config.userRecommendDayLimit;
    }

    public int getBookViewBackRecommendChapterLimit(boolean isNewUser) {
        AppStaticConfigInfo.BookViewRecommendRead config = config();
        if (config == null) {
            return 0;
        }
        return isNewUser ? config.newUserRecommendChapterLimit : config.oldUserRecommendChapterLimit;
    }
}
