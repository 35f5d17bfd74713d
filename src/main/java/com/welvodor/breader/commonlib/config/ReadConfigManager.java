package com.welvodor.breader.commonlib.config;

import com.welvodor.breader.commonlib.advert.AppStaticConfigManager;

/**
 * Reading settings from the common static config: chapters read in a book not on the shelf before
 * the reader offers to add it.
 */
public class ReadConfigManager {
    private static final ReadConfigManager INSTANCE = new ReadConfigManager();

    private ReadConfigManager() {
    }

    public static ReadConfigManager getInstance() {
        return INSTANCE;
    }

    public int getAddBookshelfChapterNum() {
        return AppStaticConfigManager.getInstance().getAddBookshelfChapterNum();
    }
}
