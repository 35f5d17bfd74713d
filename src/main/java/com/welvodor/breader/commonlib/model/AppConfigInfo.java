package com.welvodor.breader.commonlib.model;

/**
 * The app config from the server: switches, service contacts, page URLs and ad settings.
 * Flags are ints where 1 means on unless a field says otherwise.
 */
public class AppConfigInfo {
    public AdUserGroupInfo adUserGroupInfo;
    public DlAdInfo dlAdInfo;
    public OpAdInfo opAdInfo;
    public VideoDialogInfo videoDialogInfo;
    public RedPacketInfo redPacketPrizeInfo;
    public ChapterPrizeInfo chapterPrizeInfo;
    public int exitingBookDialogEnable;
    /** -1 hides the reader menu button. */
    public int isMenuBtnEnable;
    public int checkCompleted;
    public int dlAdCheckCompleted;
    /** Coins for a video watched at a chapter end. */
    public int playedVideoRewardCoin;
    /** -1 disables the reward of task 11. */
    public int videoRewardEnable;
    public int showVipAtCloseVideo;
    public String endInfoUrl;
    public int nextVideoBtnShowTime;
    public int nextVideoBtnHideTime;
    /** Quits after which the lucky prize level becomes 1. */
    public int luckPrizeBackOutTimesLimit;
    private String servicePhone;
    private String wechatServiceName;
    private String qqNumber;
    private String bbsUrl;
    private String bbsCloseUrl;
    private boolean hideRank;
    private boolean paynow;
    private boolean openHotfix;
    private int withdrawSwitch;
    private String rechargeUrl;
    private String rechargeCenter;
    /** Lucky prize click countdown in seconds. */
    private int luckPrizeClickCountdown;

    public String getServicePhone() {
        return servicePhone;
    }

    public String getWechatServiceName() {
        return wechatServiceName;
    }

    public String getQQNumber() {
        return qqNumber;
    }

    public String getBbsUrl() {
        return bbsUrl;
    }

    public String getBbsCloseUrl() {
        return bbsCloseUrl;
    }

    public boolean isHideRank() {
        return hideRank;
    }

    public boolean isPaynow() {
        return paynow;
    }

    public boolean isOpenHotfix() {
        return openHotfix;
    }

    public int getWithdrawSwitch() {
        return withdrawSwitch;
    }

    public String getRechargeUrl() {
        return rechargeUrl;
    }

    public String getRechargeCenter() {
        return rechargeCenter;
    }

    public int getLuckPrizeClickCountdown() {
        return luckPrizeClickCountdown;
    }

    public ChapterPrizeInfo getChapterPrizeInfo() {
        return chapterPrizeInfo;
    }

    /**
     * The ad user group the user belongs to.
     */
    public static class AdUserGroupInfo {
        public int adUserGroup;
    }

    /**
     * Delays, in seconds, before checking that a downloaded app was installed.
     */
    public static class DlAdInfo {
        public int delayTime;
        /** Used instead of delayTime at lucky prize level 1. */
        public int overBackTimesDelayTime;
    }

    /**
     * Operation ad settings.
     */
    public static class OpAdInfo {
    }

    /**
     * Forced reward video dialog: shown once every intervalCount chapters.
     */
    public static class VideoDialogInfo {
        /** Chapters between two dialogs; 0 or less turns the dialog off. */
        public int intervalCount;
        /** Chapters read since the last dialog; kept on the client. */
        public int chapterNumCounter;
    }

    /**
     * Red packet prize settings.
     */
    public static class RedPacketInfo {
        public int coinRangeId;
    }

    /**
     * Chapter prize settings.
     */
    public static class ChapterPrizeInfo {
        /** Coins per chapter, as text. */
        public String coinQuantity;
    }
}
