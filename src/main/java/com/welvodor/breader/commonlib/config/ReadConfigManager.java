package com.welvodor.breader.commonlib.config;

import com.welvodor.breader.commonlib.external.AppStaticConfigManager;
import com.welvodor.breader.commonlib.model.AppStaticConfigInfo;

/**
 * Reading settings from the static config: chapters read in a book not on the shelf before the
 * reader offers to add it (-1, never, without a config).
 */
public class ReadConfigManager {
    private static final ReadConfigManager INSTANCE = new ReadConfigManager();

    public static ReadConfigManager getInstance() {
        return INSTANCE;
    }

    public int getAddBookshelfChapterNum() {
        AppStaticConfigInfo info = AppStaticConfigManager.getInstance().getAppStaticConfig();
        if (info == null || info.getReadAddBookshelf() == null) {
            return -1;
        }
        return info.getReadAddBookshelf().getChapterNum();
    }
}
