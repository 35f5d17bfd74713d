package com.welvodor.breader.commonlib.model;

import java.util.List;

/**
 * Full-screen ad settings; the first entry of the list applies.
 */
public class FullScreenAdInfoModel {
    private List<FullScreenAdInfo> fullScreenAdList;

    public List<FullScreenAdInfo> getFullScreenAdList() {
        return fullScreenAdList;
    }

    /**
     * One full-screen ad setting.
     */
    public static class FullScreenAdInfo {
        private int fullScreenAdInterval;

        public int getFullScreenAdInterval() {
            return fullScreenAdInterval;
        }
    }
}
