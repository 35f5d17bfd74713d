package com.welvodor.breader.bookstore.model;

/**
 * The lucky box state: the current box and the one after it.
 */
public class LuckyBoxModel {
    private LuckyBoxInfoBean luckyBoxInfo;
    private LuckyBoxInfoBean nextLuckyBoxInfo;

    public LuckyBoxInfoBean getLuckyBoxInfo() {
        return luckyBoxInfo;
    }

    public LuckyBoxInfoBean getNextLuckyBoxInfo() {
        return nextLuckyBoxInfo;
    }

    /**
     * One box: it opens from startTime up to endTime (ms), gives up to maxCoins, status 0 while
     * it is not opened yet.
     */
    public static class LuckyBoxInfoBean {
        private int id;
        private long startTime;
        private long endTime;
        private int maxCoins;
        private int status;

        public int getId() {
            return id;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getMaxCoins() {
            return maxCoins;
        }

        public int getStatus() {
            return status;
        }
    }
}
