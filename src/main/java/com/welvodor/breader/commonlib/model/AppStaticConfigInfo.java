/*
 * Models the app static config as a tree of plain data holders. The outer class keeps one field
 * per config section, each a nested holder, a list of holders or a list of strings, and hands it
 * out through a getter. No method here computes anything, and getters return the stored objects
 * and lists themselves, not copies. Every caller sharing one instance therefore sees the same
 * data, including any change made through a returned list or through AdStaticConfig.setAdPos.
 * Nothing sets defaults, so an unset reference is null and an unset number is 0, which under the
 * 1-means-on rule reads as off; callers null-check each section before reading inside it.
 */
package com.welvodor.breader.commonlib.model;

import java.util.List;

/**
 * The app static config, read from a downloaded JSON file (or the built-in default). Switches
 * are ints where 1 means on unless a field says otherwise.
 */
public class AppStaticConfigInfo {
    /** Config version. */
    private int version;
    /**
     * Per-placement ad position lists, gathered in ConfigAdInfo; a null here means none of its
     * eleven lists can be reached.
     */
    private ConfigAdInfo adInfo;
    /**
     * Nothing here rejects two AdLogo entries with the same advertiserId, so a reader searching
     * the list decides which duplicate wins.
     */
    private List<AdLogo> adLogoList;
    /** Notices shown on the ad list page. */
    private List<String> adListNotice;
    /** Red packet ad positions per ad-list round (six rounds). */
    private List<AdLuckyPrizePosSixConfigList> adLuckyPrizePosSixConfigList;
    /**
     * A list even though each AdvanceExposure holds a single flag; a null or empty list leaves no
     * flag to read at all, which is not the same as a flag of 0.
     */
    private List<AdvanceExposure> advanceExposure;
    /**
     * Carries the exit dialog switch together with the coin count it shows, both read through
     * AppExitConfig.
     */
    private AppExitConfig appExitConfig;
    private BindPhoneAndOpenCalendarConfig bindPhoneAndOpenCalendarConfig;
    /**
     * Its type holds countTerminateAdList and killProcessStrategy, both plain ints.
     */
    private BindingConfig bindingConfig;
    /** Dialogs shown in turn at a book end while ads are off. */
    private List<DialogInfo> bookEndDialogAtNoAd;
    private BookResPageSize bookResPageSize;
    private BookShelfAdTextShow bookShelfAdTextShow;
    private BookStoreGenderSwitch bookStoreGenderSwitch;
    private BookStoreRecommendSwitch bookStoreRecommendSwitch;
    private BookViewRecommendRead bookViewRecommendRead;
    private ChapterRecommendBookConfig chapterRecommendBookConfig;
    /**
     * The field is chipConfig while its type is Chip; getChipConfig is the only way to reach it
     * from outside this class.
     */
    private Chip chipConfig;
    private CommunityConfig communityConfig;
    private CustomPushConfig customPushConfig;
    private TtsSpeakerConfig defaultTtsSpeaker;
    private DisplayLuckyPrize displayLuckyPrize;
    /** Experiment ids currently running. */
    private List<String> experimentingIdList;
    private FloatAdPageInterceptClickConfig floatAdPageInterceptClickConfig;
    /**
     * Named floatCloseRewardDialogConfig while its type is FloatCloseRewardConfig, which holds two
     * switches: the float reward video and the reward video dialog.
     */
    private FloatCloseRewardConfig floatCloseRewardDialogConfig;
    private LandScopeDialog landScopeDialog;
    private LimitChapterEndVideoConfig limitChapterEndVideoConfig;
    private LogReportPolicy logReportPolicy;
    private LoginCheckConfig loginCheckConfig;
    /**
     * Like the other AdStaticConfig lists of this class, each entry pairs an ad position with a
     * repeat count, and the entries keep their stored order.
     */
    private List<AdStaticConfig> luckyPrizeBannerAdList;
    private LuckyPrizeBookShare luckyPrizeBookShare;
    private LuckyPrizeConfig luckyPrizeConfig;
    private List<AdStaticConfig> luckyPrizeFakeExposurePosList;
    private List<AdStaticConfig> luckyPrizeGuidePosList;
    private LuckyPrizeInfo luckyPrizeInfo;
    private LuckyPrizeTipConfig luckyPrizeTipConfig;
    private LuckyPrizeUnCommonExitDisplay luckyPrizeUnCommonExitDisplay;
    private MessageResInfo messageRes;
    private List<AdStaticConfig> newBottomAdPosList;
    private NewLuckyPrizeAdConfig newLuckyPrizeAdConfig;
    /**
     * Same three-screen shape as one AdLuckyPrizePosSixConfigList entry, but a single object
     * instead of one per round.
     */
    private NewLuckyPrizePosOrderConfig newLuckyPrizePosOrderConfig;
    private NewUserLoginSwitch newUserLoginSwitch;
    /** Icons of the user centre menu. */
    private List<OwnerIconFit> ownerIconFit;
    private ReadReward readReward;
    private ReadAddBookshelf readAddBookshelf;
    private ReadingMotivation readingMotivation;
    private ReadingMotivationBookConfig readingMotivationBookConfig;
    /**
     * Type and field keep the spelling SensorLogCofig; the held value is one serverUrl string.
     */
    private SensorLogCofig sensorLogCofig;
    private ShelfCornerInfo shelfCornerInfo;
    private List<AdStaticConfig> singleLuckyPrizePosList;
    private SplashConfig splashConfig;
    /** App versions under store review. */
    private List<String> storeCheckList;
    /**
     * Holds the tab button list together with its start and end times in epoch milliseconds.
     */
    private TabButtonInfo tabButtonsInfo;
    /**
     * Each TaskCenterLuckyPrize holds first, second and third screen lists of AdStaticConfig
     * entries, the same shape as one lucky prize round.
     */
    private List<TaskCenterLuckyPrize> taskCenterLuckyPrizePosList;
    private ThreeServiceInfo threeServiceInfo;
    private UnCommonExitSwitch unCommonExitSwitch;
    /** App versions whose user centre ad can be closed. */
    private List<String> userCenterADCloseCheckList;
    private UserCenterExpressAdConfig userCenterExpressAdConfig;
    private VipConfig vipConfig;

    /**
     * An int, so versions compare numerically; a config whose version was never set reads as 0,
     * lower than any positive version number.
     */
    public int getVersion() {
        return version;
    }

    /**
     * Returns the stored ConfigAdInfo itself; callers must null-check it before reaching any
     * placement list inside.
     */
    public ConfigAdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * The returned list is the config's own list, so adding or removing entries through it changes
     * the logos seen by every holder of this instance.
     */
    public List<AdLogo> getAdLogoList() {
        return adLogoList;
    }

    public List<String> getAdListNotice() {
        return adListNotice;
    }

    /**
     * Entries follow round order, so index 0 is the first round and index 5 the sixth; nothing
     * here checks that the list really has six entries, so read it within its size.
     */
    public List<AdLuckyPrizePosSixConfigList> getAdLuckyPrizePosSixConfigList() {
        return adLuckyPrizePosSixConfigList;
    }

    public List<AdvanceExposure> getAdvanceExposure() {
        return advanceExposure;
    }

    public AppExitConfig getAppExitConfig() {
        return appExitConfig;
    }

    public BindPhoneAndOpenCalendarConfig getBindPhoneAndOpenCalendarConfig() {
        return bindPhoneAndOpenCalendarConfig;
    }

    public BindingConfig getBindingConfig() {
        return bindingConfig;
    }

    /**
     * Entries come back in stored order, the order in which the dialogs are taken in turn.
     */
    public List<DialogInfo> getBookEndDialogAtNoAd() {
        return bookEndDialogAtNoAd;
    }

    public BookResPageSize getBookResPageSize() {
        return bookResPageSize;
    }

    public BookShelfAdTextShow getBookShelfAdTextShow() {
        return bookShelfAdTextShow;
    }

    public BookStoreGenderSwitch getBookStoreGenderSwitch() {
        return bookStoreGenderSwitch;
    }

    public BookStoreRecommendSwitch getBookStoreRecommendSwitch() {
        return bookStoreRecommendSwitch;
    }

    public BookViewRecommendRead getBookViewRecommendRead() {
        return bookViewRecommendRead;
    }

    public ChapterRecommendBookConfig getChapterRecommendBookConfig() {
        return chapterRecommendBookConfig;
    }

    public Chip getChipConfig() {
        return chipConfig;
    }

    public CommunityConfig getCommunityConfig() {
        return communityConfig;
    }

    public CustomPushConfig getCustomPushConfig() {
        return customPushConfig;
    }

    public TtsSpeakerConfig getDefaultTtsSpeaker() {
        return defaultTtsSpeaker;
    }

    public DisplayLuckyPrize getDisplayLuckyPrize() {
        return displayLuckyPrize;
    }

    /**
     * Ids are plain strings, so a membership test must match their exact text.
     */
    public List<String> getExperimentingIdList() {
        return experimentingIdList;
    }

    public FloatAdPageInterceptClickConfig getFloatAdPageInterceptClickConfig() {
        return floatAdPageInterceptClickConfig;
    }

    public FloatCloseRewardConfig getFloatCloseRewardDialogConfig() {
        return floatCloseRewardDialogConfig;
    }

    public LandScopeDialog getLandScopeDialog() {
        return landScopeDialog;
    }

    public LimitChapterEndVideoConfig getLimitChapterEndVideoConfig() {
        return limitChapterEndVideoConfig;
    }

    public LogReportPolicy getLogReportPolicy() {
        return logReportPolicy;
    }

    public LoginCheckConfig getLoginCheckConfig() {
        return loginCheckConfig;
    }

    /**
     * May be null or empty; an empty list and a missing one both leave no positions to read.
     */
    public List<AdStaticConfig> getLuckyPrizeBannerAdList() {
        return luckyPrizeBannerAdList;
    }

    public LuckyPrizeBookShare getLuckyPrizeBookShare() {
        return luckyPrizeBookShare;
    }

    public LuckyPrizeConfig getLuckyPrizeConfig() {
        return luckyPrizeConfig;
    }

    public List<AdStaticConfig> getLuckyPrizeFakeExposurePosList() {
        return luckyPrizeFakeExposurePosList;
    }

    public List<AdStaticConfig> getLuckyPrizeGuidePosList() {
        return luckyPrizeGuidePosList;
    }

    public LuckyPrizeInfo getLuckyPrizeInfo() {
        return luckyPrizeInfo;
    }

    public LuckyPrizeTipConfig getLuckyPrizeTipConfig() {
        return luckyPrizeTipConfig;
    }

    public LuckyPrizeUnCommonExitDisplay getLuckyPrizeUnCommonExitDisplay() {
        return luckyPrizeUnCommonExitDisplay;
    }

    public MessageResInfo getMessageRes() {
        return messageRes;
    }

    public List<AdStaticConfig> getNewBottomAdPosList() {
        return newBottomAdPosList;
    }

    public NewLuckyPrizeAdConfig getNewLuckyPrizeAdConfig() {
        return newLuckyPrizeAdConfig;
    }

    public NewLuckyPrizePosOrderConfig getNewLuckyPrizePosOrderConfig() {
        return newLuckyPrizePosOrderConfig;
    }

    public NewUserLoginSwitch getNewUserLoginSwitch() {
        return newUserLoginSwitch;
    }

    public List<OwnerIconFit> getOwnerIconFit() {
        return ownerIconFit;
    }

    /**
     * Returns the readReward field despite the shorter getter name; there is no getReadReward.
     */
    public ReadReward getReInfo() {
        return readReward;
    }

    public ReadAddBookshelf getReadAddBookshelf() {
        return readAddBookshelf;
    }

    public ReadingMotivation getReadingMotivation() {
        return readingMotivation;
    }

    public ReadingMotivationBookConfig getReadingMotivationBookConfig() {
        return readingMotivationBookConfig;
    }

    public SensorLogCofig getSensorLogCofig() {
        return sensorLogCofig;
    }

    public ShelfCornerInfo getShelfCornerInfo() {
        return shelfCornerInfo;
    }

    public List<AdStaticConfig> getSingleLuckyPrizePosList() {
        return singleLuckyPrizePosList;
    }

    public SplashConfig getSplashConfig() {
        return splashConfig;
    }

    /**
     * Entries are plain strings, so any match against the running version is text-exact: 1.2 and
     * 1.2.0 are different strings.
     */
    public List<String> getStoreCheckList() {
        return storeCheckList;
    }

    public TabButtonInfo getTabButtonsInfo() {
        return tabButtonsInfo;
    }

    public List<TaskCenterLuckyPrize> getTaskCenterLuckyPrizePosList() {
        return taskCenterLuckyPrizePosList;
    }

    public ThreeServiceInfo getThreeServiceInfo() {
        return threeServiceInfo;
    }

    public UnCommonExitSwitch getUnCommonExitSwitch() {
        return unCommonExitSwitch;
    }

    /**
     * Holds the same kind of version strings as the store check list, so the same text-exact
     * matching applies.
     */
    public List<String> getUserCenterADCloseCheckList() {
        return userCenterADCloseCheckList;
    }

    public UserCenterExpressAdConfig getUserCenterExpressAdConfig() {
        return userCenterExpressAdConfig;
    }

    public VipConfig getVipConfig() {
        return vipConfig;
    }

    /**
     * Logo of one advertiser.
     */
    public static class AdLogo {
        /**
         * An unset entry holds 0, so an advertiser id of 0 cannot be told apart from a missing
         * one.
         */
        private int advertiserId;
        /**
         * Null when the entry carries no URL; nothing here checks the text.
         */
        private String adLogoUrl;

        public int getAdvertiserId() {
            return advertiserId;
        }

        public String getAdLogoUrl() {
            return adLogoUrl;
        }
    }

    /**
     * Red packet ad positions of one round, per screen.
     */
    public static class AdLuckyPrizePosSixConfigList {
        /**
         * Each of the three screen lists stands alone and may be null or empty even when the
         * others are filled.
         */
        private List<AdStaticConfig> adLuckyPrizePosFirstList;
        private List<AdStaticConfig> adLuckyPrizePosSecondList;
        private List<AdStaticConfig> adLuckyPrizePosThirdList;

        public List<AdStaticConfig> getAdLuckyPrizePosFirstList() {
            return adLuckyPrizePosFirstList;
        }

        public List<AdStaticConfig> getAdLuckyPrizePosSecondList() {
            return adLuckyPrizePosSecondList;
        }

        public List<AdStaticConfig> getAdLuckyPrizePosThirdList() {
            return adLuckyPrizePosThirdList;
        }
    }

    /**
     * One ad position, shown count times in a row.
     */
    public static class AdStaticConfig {
        /**
         * The only field in this file with a setter, so it can change after loading.
         */
        private int adPos;
        /**
         * Consecutive showings of adPos: entries {adPos 3, count 2} then {adPos 5, count 1} give
         * slot 3, slot 3, slot 5, three ads in all; a count of 0 gives none.
         */
        private int count;

        public int getAdPos() {
            return adPos;
        }

        /**
         * Changes the shared instance in place; since getters return the stored lists, every
         * reader of this config sees the new position.
         */
        public void setAdPos(int adPos) {
            this.adPos = adPos;
        }

        public int getCount() {
            return count;
        }
    }

    /**
     * Whether the special red packet ad is exposed in advance (0 means yes).
     */
    public static class AdvanceExposure {
        /**
         * Reverses the usual rule: 0 means yes, so a value that was never set, which stays 0, also
         * means yes; only a non-zero value means no.
         */
        private int specialRedPacketAdvanceExposure;

        public int getSpecialRedPacketAdvanceExposure() {
            return specialRedPacketAdvanceExposure;
        }
    }

    /**
     * The app exit dialog.
     */
    public static class AppExitConfig {
        private int showAppExitDialog;
        /**
         * A coin count, not a switch, so 0 means no coins rather than off.
         */
        private int appExitCoinCount;

        public int getShowAppExitDialog() {
            return showAppExitDialog;
        }

        public int getAppExitCoinCount() {
            return appExitCoinCount;
        }
    }

    /**
     * Bind-phone and calendar prompts, and the hours between them.
     */
    public static class BindPhoneAndOpenCalendarConfig {
        private String bindPhoneForBookShelfContent;
        private String bindPhoneForTextContent;
        /**
         * This and the next four GapHours fields are whole hours; against millisecond clocks
         * multiply by 3,600,000, so 24 becomes 86,400,000 ms.
         */
        private int bookReadFreeAdGapHours;
        private int continueReadGapHours;
        private int menuAdGapHours;
        private int menuFeedbackGapHours;
        private int menuGetCashGapHours;
        /**
         * openBindPhoneForBookShelf and openCalendar are switches under the 1-means-on rule,
         * unlike the gap values above.
         */
        private int openBindPhoneForBookShelf;
        private int openCalendar;

        /**
         * The prompt text shown with the bookshelf binding; null when the config gives none.
         */
        public String getBindPhoneForBookShelfContent() {
            return bindPhoneForBookShelfContent;
        }

        public String getBindPhoneForTextContent() {
            return bindPhoneForTextContent;
        }

        public int getBookReadFreeAdGapHours() {
            return bookReadFreeAdGapHours;
        }

        public int getContinueReadGapHours() {
            return continueReadGapHours;
        }

        public int getMenuAdGapHours() {
            return menuAdGapHours;
        }

        public int getMenuFeedbackGapHours() {
            return menuFeedbackGapHours;
        }

        public int getMenuGetCashGapHours() {
            return menuGetCashGapHours;
        }

        public int getOpenBindPhoneForBookShelf() {
            return openBindPhoneForBookShelf;
        }

        public int getOpenCalendar() {
            return openCalendar;
        }
    }

    /**
     * Kill-process task settings.
     */
    public static class BindingConfig {
        /**
         * A count, paired with the strategy value below; both are plain ints and no range is
         * checked here.
         */
        private int countTerminateAdList;
        private int killProcessStrategy;

        public int getCountTerminateAdList() {
            return countTerminateAdList;
        }

        public int getKillProcessStrategy() {
            return killProcessStrategy;
        }
    }

    /**
     * Sizes of book lists.
     */
    public static class BookResPageSize {
        private int bookShelfBannerSize;

        /**
         * Read as a size, so an unset 0 means no banner items.
         */
        public int getBookShelfBannerSize() {
            return bookShelfBannerSize;
        }
    }

    /**
     * Whether bookshelf ads show their text.
     */
    public static class BookShelfAdTextShow {
        /** 1 shows the text. */
        private int isShowAdText;

        /**
         * Returns the raw int; callers compare it with 1 rather than treating it as a boolean.
         */
        public int getIsShowAdText() {
            return isShowAdText;
        }
    }

    /**
     * The bookstore gender switch.
     */
    public static class BookStoreGenderSwitch {
        private int genderSwitchEnable;

        public int getGenderSwitchEnable() {
            return genderSwitchEnable;
        }
    }

    /**
     * The bookstore recommendation switch.
     */
    public static class BookStoreRecommendSwitch {
        private int recommendSwitchEnable;

        public int getRecommendSwitchEnable() {
            return recommendSwitchEnable;
        }
    }

    /**
     * Back-press book recommendations in the reader.
     */
    public static class BookViewRecommendRead {
        /** 1 turns them on. */
        public int backRecommendSwitch;
        /**
         * Fields of this class are public with no getters, unlike every other section in this
         * file, so any code can read and reassign them directly.
         */
        public int newUserRecommendChapterLimit;
        /**
         * A separate limit from the new-user one, so new and old users can be held to different
         * chapter counts.
         */
        public int oldUserRecommendChapterLimit;
        /**
         * A day count, unlike the two chapter limits above.
         */
        public int userRecommendDayLimit;
    }

    /**
     * Where in-reader book recommendations start and how far apart they are, in chapters.
     */
    public static class ChapterRecommendBookConfig {
        /**
         * First chapter where a recommendation goes; with startChapterNum 5 and distanceChapterNum
         * 10 the chapters are 5, 15, 25 and so on.
         */
        private int startChapterNum;
        /**
         * A value of 0 gives no step between recommendations, so a reader stepping by it must
         * guard against staying on one chapter.
         */
        private int distanceChapterNum;

        public int getStartChapterNum() {
            return startChapterNum;
        }

        public int getDistanceChapterNum() {
            return distanceChapterNum;
        }
    }

    /**
     * The chip (fragment) collecting activity.
     */
    public static class Chip {
        /**
         * Switch for the activity under the 1-means-on rule.
         */
        private int chipSwitch;
        /**
         * Stored as a long, the only wide number in this class; an unset value is 0.
         */
        private long chipActivityGrayTime;
        /**
         * ChipRewardInfo declares no fields, so entries carry no values this class exposes; only
         * the list size says anything.
         */
        private List<ChipRewardInfo> chipRewardImgList;
        /**
         * Text shown as the reading reward tip; null when absent.
         */
        private String chipReadRewardTip;
        private String chipActivityAddress;
        private String chipExpressAddress;

        public int getChipSwitch() {
            return chipSwitch;
        }

        public long getChipActivityGrayTime() {
            return chipActivityGrayTime;
        }

        public List<ChipRewardInfo> getChipRewardImgList() {
            return chipRewardImgList;
        }

        public String getChipReadRewardTip() {
            return chipReadRewardTip;
        }

        public String getChipActivityAddress() {
            return chipActivityAddress;
        }

        public String getChipExpressAddress() {
            return chipExpressAddress;
        }
    }

    /**
     * One chip reward picture.
     */
    public static class ChipRewardInfo {
    }

    /**
     * Pages of the book community.
     */
    public static class CommunityConfig {
        /**
         * All four community pages are plain URL strings, null when absent; nothing here checks
         * their form.
         */
        private String bookCircleUrl;
        private String bookCommentPublishUrl;
        private String bookReplyToReplyUrl;
        private String bookCommentReplyUrl;

        public String getBookCircleUrl() {
            return bookCircleUrl;
        }

        public String getBookCommentPublishUrl() {
            return bookCommentPublishUrl;
        }

        public String getBookReplyToReplyUrl() {
            return bookReplyToReplyUrl;
        }

        public String getBookCommentReplyUrl() {
            return bookCommentReplyUrl;
        }
    }

    /**
     * Ad positions of the app, per placement.
     */
    public static class ConfigAdInfo {
        /**
         * Each placement has its own list of AdStaticConfig entries, so one placement can be null
         * or empty while the others are filled.
         */
        private List<AdStaticConfig> adSplashPosList;
        private List<AdStaticConfig> adBookPosList;
        private List<AdStaticConfig> adBookEndPosList;
        private List<AdStaticConfig> adLuckyBoxList;
        private List<AdStaticConfig> adLuckyPrizePosList;
        private List<AdStaticConfig> adReadRewardPosList;
        private List<AdStaticConfig> bottomingAdPosList;
        /**
         * The four preload lists are numbered one to four and kept as separate fields rather than
         * as one list of lists.
         */
        private List<AdStaticConfig> preloadOneAdPosList;
        private List<AdStaticConfig> preloadTwoAdPosList;
        private List<AdStaticConfig> preloadThreeAdPosList;
        private List<AdStaticConfig> preloadFourAdPosList;

        public List<AdStaticConfig> getAdSplashPosList() {
            return adSplashPosList;
        }

        public List<AdStaticConfig> getAdBookPosList() {
            return adBookPosList;
        }

        public List<AdStaticConfig> getAdBookEndPosList() {
            return adBookEndPosList;
        }

        public List<AdStaticConfig> getAdLuckyBoxList() {
            return adLuckyBoxList;
        }

        public List<AdStaticConfig> getAdLuckyPrizePosList() {
            return adLuckyPrizePosList;
        }

        public List<AdStaticConfig> getAdReadRewardPosList() {
            return adReadRewardPosList;
        }

        public List<AdStaticConfig> getBottomingAdPosList() {
            return bottomingAdPosList;
        }

        public List<AdStaticConfig> getPreloadOneAdPosList() {
            return preloadOneAdPosList;
        }

        public List<AdStaticConfig> getPreloadTwoAdPosList() {
            return preloadTwoAdPosList;
        }

        public List<AdStaticConfig> getPreloadThreeAdPosList() {
            return preloadThreeAdPosList;
        }

        public List<AdStaticConfig> getPreloadFourAdPosList() {
            return preloadFourAdPosList;
        }
    }

    /**
     * The local push dialog and how often a day it may show.
     */
    public static class CustomPushConfig {
        /**
         * Switch for the dialog under the 1-means-on rule.
         */
        private int pushDialogSwitch;
        /**
         * Showings allowed per day: with 2 the third request on one day is over the limit, and 0
         * leaves no showings.
         */
        private int pushDisplayCount;

        public int getPushDialogSwitch() {
            return pushDialogSwitch;
        }

        public int getPushDisplayCount() {
            return pushDisplayCount;
        }
    }

    /**
     * One book-end dialog and its pictures.
     */
    public static class DialogInfo {
        /**
         * An int type code read as is; nothing here maps it to a dialog.
         */
        private int dialogType;
        /**
         * Each Image carries only an imgUrl, so the list amounts to the dialog's picture URLs in
         * stored order.
         */
        private List<Image> imgList;

        public int getDialogType() {
            return dialogType;
        }

        public List<Image> getImgList() {
            return imgList;
        }
    }

    /**
     * When the lucky prize shows.
     */
    public static class DisplayLuckyPrize {
        private int displayDelay;

        public int getDisplayDelay() {
            return displayDelay;
        }
    }

    /**
     * Whether clicks on the floating ad page are intercepted.
     */
    public static class FloatAdPageInterceptClickConfig {
        /**
         * Switch under the 1-means-on rule; unset reads as off.
         */
        private int interceptClickSwitch;

        public int getInterceptClickSwitch() {
            return interceptClickSwitch;
        }
    }

    /**
     * What closing a floating ad offers.
     */
    public static class FloatCloseRewardConfig {
        /**
         * Two separate switches, one for the float reward video and one for the reward video
         * dialog; each can be on alone.
         */
        private int floatRewardVideoSwitch;
        private int rewardVideoDialogSwitch;

        public int getFloatRewardVideoSwitch() {
            return floatRewardVideoSwitch;
        }

        public int getRewardVideoDialogSwitch() {
            return rewardVideoDialogSwitch;
        }
    }

    /**
     * Forced full-screen ad clicks.
     */
    public static class ForceAdClickConfig {
        /**
         * A cap on a count of clicks; an unset 0 allows none under that reading.
         */
        private int forceClickAdLimitCount;

        public int getForceClickAdLimitCount() {
            return forceClickAdLimitCount;
        }
    }

    /**
     * A picture.
     */
    public static class Image {
        /**
         * Null when absent.
         */
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }
    }

    /**
     * The landscape app ad dialog.
     */
    public static class LandScopeDialog {
        /**
         * Switch under the 1-means-on rule.
         */
        private int landScopeDialogSwitch;

        public int getLandScopeDialogSwitch() {
            return landScopeDialogSwitch;
        }
    }

    /**
     * The chapter-end video and its coins.
     */
    public static class LimitChapterEndVideoConfig {
        /**
         * A display switch paired with the coin count below, which is a number, not a switch.
         */
        private int chapterEndVideoDisplay;
        private int chapterEndCoinCount;

        public int getChapterEndVideoDisplay() {
            return chapterEndVideoDisplay;
        }

        public int getChapterEndCoinCount() {
            return chapterEndCoinCount;
        }
    }

    /**
     * How logs are reported.
     */
    public static class LogReportPolicy {
        /**
         * A long, so the size can pass the int limit of 2,147,483,647; the delay beside it is an
         * int.
         */
        private long logFileSize;
        private int logReportDelay;

        public long getLogFileSize() {
            return logFileSize;
        }

        public int getLogReportDelay() {
            return logReportDelay;
        }
    }

    /**
     * Forced login settings.
     */
    public static class LoginCheckConfig {
        /** App versions that must log in. */
        private List<String> checkVersionList;
        /**
         * Hours, spelled permissionDennyGapHours as it stands; 48 hours is 172,800,000 ms.
         */
        private int permissionDennyGapHours;

        /**
         * Version strings of builds that must log in; matching against the running version is
         * text-exact.
         */
        public List<String> getCheckVersionList() {
            return checkVersionList;
        }

        public int getPermissionDennyGapHours() {
            return permissionDennyGapHours;
        }
    }

    /**
     * Lucky prize rewards for sharing books.
     */
    public static class LuckyPrizeBookShare {
        /**
         * Two count and minute pairs: shareCount with shareMinute, sharePersonCount with
         * sharePersonMinute.
         */
        private int shareCount;
        private int shareMinute;
        private int sharePersonCount;
        private int sharePersonMinute;

        public int getShareCount() {
            return shareCount;
        }

        public int getShareMinute() {
            return shareMinute;
        }

        public int getSharePersonCount() {
            return sharePersonCount;
        }

        public int getSharePersonMinute() {
            return sharePersonMinute;
        }
    }

    /**
     * Lucky prize (ad list) behaviour.
     */
    public static class LuckyPrizeConfig {
        /**
         * Count-like ints read raw; nothing here bounds them.
         */
        private int luckyPrizeTotalFinishCount;
        private int newSingleLuckyPrizeGuideCount;
        private int newDoubleLuckyPrizeGuideCount;
        /**
         * A long, like the two start times below.
         */
        private long luckyPrizeIgnoreCheckTaskDelay;
        private int luckyPrizeCancelDialogExchangeCount;
        private LuckyPrizePageCountDown luckyPrizePageCountDown;
        /**
         * Kept apart from seriesFailCount further down; the two have separate getters and hold
         * separate values.
         */
        private int luckyPrizeSeriesFailCount;
        private int luckyPrizeNullListRetryCount;
        private int luckyPrizeLoadAdRightNow;
        private int deletePlayedRewardVideo;
        private int showNewSpecialLuckyPrize;
        private int luckyPrizePageGuideShowClose;
        private int bookShelfLuckyPrizeSwitch;
        /**
         * Separate start times for new users and old users, so each group can begin the new lucky
         * prize at a different time.
         */
        private long newLuckyPrizeStartTime;
        private long oldUserNewLuckyPrizeStartTime;
        private int seriesFailCount;
        /** Seconds. */
        private int luckyPrizeOnPauseActionDelay;
        /**
         * Two switches under the 1-means-on rule: filling lucky prize ads and the back ad
         * strategy.
         */
        private int fillLuckyPrizeAdSwitch;
        private int backAdStrategyOpen;

        public int getLuckyPrizeTotalFinishCount() {
            return luckyPrizeTotalFinishCount;
        }

        public int getNewSingleLuckyPrizeGuideCount() {
            return newSingleLuckyPrizeGuideCount;
        }

        public int getNewDoubleLuckyPrizeGuideCount() {
            return newDoubleLuckyPrizeGuideCount;
        }

        public long getLuckyPrizeIgnoreCheckTaskDelay() {
            return luckyPrizeIgnoreCheckTaskDelay;
        }

        public int getLuckyPrizeCancelDialogExchangeCount() {
            return luckyPrizeCancelDialogExchangeCount;
        }

        /**
         * May be null; its start and end are seconds.
         */
        public LuckyPrizePageCountDown getLuckyPrizePageCountDown() {
            return luckyPrizePageCountDown;
        }

        public int getLuckyPrizeSeriesFailCount() {
            return luckyPrizeSeriesFailCount;
        }

        public int getLuckyPrizeNullListRetryCount() {
            return luckyPrizeNullListRetryCount;
        }

        public int getLuckyPrizeLoadAdRightNow() {
            return luckyPrizeLoadAdRightNow;
        }

        public int getDeletePlayedRewardVideo() {
            return deletePlayedRewardVideo;
        }

        public int getShowNewSpecialLuckyPrize() {
            return showNewSpecialLuckyPrize;
        }

        public int getLuckyPrizePageGuideShowClose() {
            return luckyPrizePageGuideShowClose;
        }

        public int getBookShelfLuckyPrizeSwitch() {
            return bookShelfLuckyPrizeSwitch;
        }

        public long getNewLuckyPrizeStartTime() {
            return newLuckyPrizeStartTime;
        }

        public long getOldUserNewLuckyPrizeStartTime() {
            return oldUserNewLuckyPrizeStartTime;
        }

        public int getSeriesFailCount() {
            return seriesFailCount;
        }

        /**
         * Returns seconds, so a millisecond scheduler needs it times 1000: 3 becomes 3000 ms.
         */
        public int getLuckyPrizeOnPauseActionDelay() {
            return luckyPrizeOnPauseActionDelay;
        }

        public int getFillLuckyPrizeAdSwitch() {
            return fillLuckyPrizeAdSwitch;
        }

        public int getBackAdStrategyOpen() {
            return backAdStrategyOpen;
        }
    }

    /**
     * Lucky prize pictures and reading thresholds.
     */
    public static class LuckyPrizeInfo {
        /**
         * Picture URLs of the common and special prizes; null when absent.
         */
        private String commonPrizeUrl;
        private String specialPrizeUrl;
        private int specialPrizeInterval;
        /**
         * A chapter count, so an unset 0 puts the deep reading threshold at zero chapters.
         */
        private int deepReadingChapterNum;
        private int smartVideoEnable;

        public String getCommonPrizeUrl() {
            return commonPrizeUrl;
        }

        public String getSpecialPrizeUrl() {
            return specialPrizeUrl;
        }

        public int getSpecialPrizeInterval() {
            return specialPrizeInterval;
        }

        public int getDeepReadingChapterNum() {
            return deepReadingChapterNum;
        }

        public int getSmartVideoEnable() {
            return smartVideoEnable;
        }
    }

    /**
     * Range, in seconds, of the lucky prize page countdown.
     */
    public static class LuckyPrizePageCountDown {
        /**
         * Lower end of the countdown range in seconds; with start 5 and end 15 the countdown lies
         * between 5 and 15 seconds.
         */
        private int start;
        /**
         * Nothing here checks that end is not below start.
         */
        private int end;

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }

    /**
     * Tips of the lucky prize tasks.
     */
    public static class LuckyPrizeTipConfig {
        /**
         * Three tip texts, each null when absent.
         */
        private String luckyPrizeStartTaskTip;
        private String luckyPrizeFailTaskTip;
        private String luckyPrizeSameRewardTaskTip;

        public String getLuckyPrizeStartTaskTip() {
            return luckyPrizeStartTaskTip;
        }

        public String getLuckyPrizeFailTaskTip() {
            return luckyPrizeFailTaskTip;
        }

        public String getLuckyPrizeSameRewardTaskTip() {
            return luckyPrizeSameRewardTaskTip;
        }
    }

    /**
     * Where the lucky prize shows besides the usual places.
     */
    public static class LuckyPrizeUnCommonExitDisplay {
        /**
         * Two independent display switches under the 1-means-on rule.
         */
        private int unCommonExitDisplay;
        private int catalogDisplay;

        public int getUnCommonExitDisplay() {
            return unCommonExitDisplay;
        }

        public int getCatalogDisplay() {
            return catalogDisplay;
        }
    }

    /**
     * Texts shown by the app.
     */
    public static class MessageResInfo {
        /**
         * Texts mixed with three ints: adListShowReward, adListShowGuide and maxExperienceVipCount
         * are numbers, the rest strings.
         */
        private String adListHeaderTitle;
        private int adListShowReward;
        private int adListShowGuide;
        private String adListUnBackTitle;
        private String adListUnBackSubTitle;
        private String luckyPrizeBookViewBottomTitle;
        private int maxExperienceVipCount;
        private String redPacketPrizeDownloadTitle;
        private String redPacketUnOpenTitle;
        private String redPacketUnOpenSubtitle;

        public String getAdListHeaderTitle() {
            return adListHeaderTitle;
        }

        public int getAdListShowReward() {
            return adListShowReward;
        }

        public int getAdListShowGuide() {
            return adListShowGuide;
        }

        public String getAdListUnBackTitle() {
            return adListUnBackTitle;
        }

        public String getAdListUnBackSubTitle() {
            return adListUnBackSubTitle;
        }

        public String getLuckyPrizeBookViewBottomTitle() {
            return luckyPrizeBookViewBottomTitle;
        }

        public int getMaxExperienceVipCount() {
            return maxExperienceVipCount;
        }

        public String getRedPacketPrizeDownloadTitle() {
            return redPacketPrizeDownloadTitle;
        }

        public String getRedPacketUnOpenTitle() {
            return redPacketUnOpenTitle;
        }

        public String getRedPacketUnOpenSubtitle() {
            return redPacketUnOpenSubtitle;
        }
    }

    /**
     * Forced full-screen ad clicks of the new experiment.
     */
    public static class NewForceScreenAdConfig {
        /**
         * forceAdClickBegin and forceAdClickEnd bound a range and forceAdClickLimit caps a count;
         * no order between begin and end is checked here.
         */
        private int forceAdClickBegin;
        private int forceAdClickEnd;
        private int forceAdClickLimit;

        public int getForceAdClickBegin() {
            return forceAdClickBegin;
        }

        public int getForceAdClickEnd() {
            return forceAdClickEnd;
        }

        public int getForceAdClickLimit() {
            return forceAdClickLimit;
        }
    }

    /**
     * Ad caching of the new lucky prize.
     */
    public static class NewLuckyPrizeAdConfig {
        /**
         * Policy values are plain ints read as is; nothing here names their choices.
         */
        private int adCachePolicy;
        private int luckyPrizeNewCachePolicy;
        /**
         * A switch under the 1-means-on rule.
         */
        private int checkAdQueueExpired;

        public int getAdCachePolicy() {
            return adCachePolicy;
        }

        public int getLuckyPrizeNewCachePolicy() {
            return luckyPrizeNewCachePolicy;
        }

        public int getCheckAdQueueExpired() {
            return checkAdQueueExpired;
        }
    }

    /**
     * Ad positions of the new lucky prize, per screen.
     */
    public static class NewLuckyPrizePosOrderConfig {
        /**
         * Screen lists shaped like those of each round; each may be null independently.
         */
        private List<AdStaticConfig> adLuckyPrizePosFirstList;
        private List<AdStaticConfig> adLuckyPrizePosSecondList;
        private List<AdStaticConfig> adLuckyPrizePosThirdList;

        public List<AdStaticConfig> getAdLuckyPrizePosFirstList() {
            return adLuckyPrizePosFirstList;
        }

        public List<AdStaticConfig> getAdLuckyPrizePosSecondList() {
            return adLuckyPrizePosSecondList;
        }

        public List<AdStaticConfig> getAdLuckyPrizePosThirdList() {
            return adLuckyPrizePosThirdList;
        }
    }

    /**
     * New user login prompts.
     */
    public static class NewUserLoginSwitch {
        /**
         * Two separate switches: the login dialog and phone number auto login.
         */
        private int showUserLoginDialogSwitch;
        private int usePhoneNumAutoLoginSwitch;

        public int getShowUserLoginDialogSwitch() {
            return showUserLoginDialogSwitch;
        }

        public int getUsePhoneNumAutoLoginSwitch() {
            return usePhoneNumAutoLoginSwitch;
        }
    }

    /**
     * One icon of the user centre menu.
     */
    public static class OwnerIconFit {
        /** 1-based position. */
        private int iconPos;
        /** 1 shows the icon. */
        private int iconState;
        /**
         * Reminder text shown on the icon, paired with iconReminderState, which is an int.
         */
        private String iconReminder;
        private int iconReminderState;

        /**
         * 1-based, so a 0-based list index is iconPos minus 1: position 1 is index 0, and an unset
         * 0 would give index -1.
         */
        public int getIconPos() {
            return iconPos;
        }

        public int getIconState() {
            return iconState;
        }

        public String getIconReminder() {
            return iconReminder;
        }

        public int getIconReminderState() {
            return iconReminderState;
        }
    }

    /**
     * Chapters read before the add-to-shelf prompt.
     */
    public static class ReadAddBookshelf {
        /**
         * Chapter count: with 3 the prompt comes after three chapters read.
         */
        private int chapterNum;

        public int getChapterNum() {
            return chapterNum;
        }
    }

    /**
     * The read reward dialog.
     */
    public static class ReadReward {
        private int readRewardDialogEnable;

        public int getReadRewardDialogEnable() {
            return readRewardDialogEnable;
        }
    }

    /**
     * Reading motivation settings.
     */
    public static class ReadingMotivation {
        /**
         * Holds boxed Integer values, so an entry can be null, and unboxing it to int throws
         * NullPointerException.
         */
        private List<Integer> singleBookReadProgress;

        public List<Integer> getSingleBookReadProgress() {
            return singleBookReadProgress;
        }
    }

    /**
     * Reading motivation book settings.
     */
    public static class ReadingMotivationBookConfig {
        /**
         * A number of days.
         */
        private int registrationDays;

        public int getRegistrationDays() {
            return registrationDays;
        }
    }

    /**
     * Analytics log settings.
     */
    public static class SensorLogCofig {
        /**
         * A plain URL string; null when absent.
         */
        private String serverUrl;

        public String getServerUrl() {
            return serverUrl;
        }
    }

    /**
     * Bookshelf corner entries.
     */
    public static class ShelfCornerInfo {
        /**
         * Two switches under the 1-means-on rule.
         */
        private int redPacketLuckyPrizeEnable;
        private int adCloseButtonEnable;

        public int getRedPacketLuckyPrizeEnable() {
            return redPacketLuckyPrizeEnable;
        }

        public int getAdCloseButtonEnable() {
            return adCloseButtonEnable;
        }
    }

    /**
     * Splash ad timings.
     */
    public static class SplashConfig {
        /** Seconds. */
        private int splashFetchDelayTime;
        /** Milliseconds. */
        private long splashAdLoadDataDelay;

        /**
         * Seconds, while the load delay below is milliseconds: 3 seconds here matches 3000 there.
         */
        public int getSplashFetchDelayTime() {
            return splashFetchDelayTime;
        }

        public long getSplashAdLoadDataDelay() {
            return splashAdLoadDataDelay;
        }
    }

    /**
     * An app promoted by a strong operation ad.
     */
    public static class StrongOperationApp {
        /**
         * Package name of the promoted app; null when absent.
         */
        private String packageName;

        public String getPackageName() {
            return packageName;
        }
    }

    /**
     * A strong operation ad: its level, apps and reward view type.
     */
    public static class StrongOperationAppsConfig {
        /**
         * A String, not a number, so comparing levels as text orders 10 before 9.
         */
        private String level;
        private List<StrongOperationApp> apps;
        /**
         * An int code for the reward view type, read as is.
         */
        private int rewardViewType;

        public String getLevel() {
            return level;
        }

        public List<StrongOperationApp> getApps() {
            return apps;
        }

        public int getRewardViewType() {
            return rewardViewType;
        }
    }

    /**
     * A configured home tab button.
     */
    public static class TabButton {
        /** Tab position. */
        private int type;
        /**
         * Plain title text; null when absent.
         */
        private String title;
        /**
         * Icons come in pairs, normal and selected: icon with selectIcon, commonIcon with
         * commonSelectIcon.
         */
        private String icon;
        private String selectIcon;
        private String commonIcon;
        private String commonSelectIcon;
        /**
         * Colors are kept as strings, normal and selected; nothing here parses them.
         */
        private String color;
        private String selectColor;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getSelectIcon() {
            return selectIcon;
        }

        public String getCommonIcon() {
            return commonIcon;
        }

        public String getCommonSelectIcon() {
            return commonSelectIcon;
        }

        public String getColor() {
            return color;
        }

        public String getSelectColor() {
            return selectColor;
        }
    }

    /**
     * Home tab buttons used between startTime and endTime (epoch milliseconds).
     */
    public static class TabButtonInfo {
        /**
         * Epoch milliseconds need a long: a current time is about 1.7 trillion, past the int limit
         * of about 2.1 billion.
         */
        private long startTime;
        /**
         * Nothing here checks that endTime comes after startTime.
         */
        private long endTime;
        /**
         * Buttons in stored order; each TabButton's type gives its tab position.
         */
        private List<TabButton> tabButtonsList;

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public List<TabButton> getTabButtonsList() {
            return tabButtonsList;
        }
    }

    /**
     * Task centre red packet ad positions, per screen.
     */
    public static class TaskCenterLuckyPrize {
        /**
         * Three screen lists of AdStaticConfig entries; each may be null independently.
         */
        private List<AdStaticConfig> taskLuckyPrizePosFirstList;
        private List<AdStaticConfig> taskLuckyPrizePosSecondList;
        private List<AdStaticConfig> taskLuckyPrizePosThirdList;

        public List<AdStaticConfig> getTaskLuckyPrizePosFirstList() {
            return taskLuckyPrizePosFirstList;
        }

        public List<AdStaticConfig> getTaskLuckyPrizePosSecondList() {
            return taskLuckyPrizePosSecondList;
        }

        public List<AdStaticConfig> getTaskLuckyPrizePosThirdList() {
            return taskLuckyPrizePosThirdList;
        }
    }

    /**
     * Customer service pages and hours.
     */
    public static class ThreeServiceInfo {
        private String chatUrl;
        private String helpUrl;
        /**
         * A free text string, not parsed into times here.
         */
        private String workTime;

        public String getChatUrl() {
            return chatUrl;
        }

        public String getHelpUrl() {
            return helpUrl;
        }

        public String getWorkTime() {
            return workTime;
        }
    }

    /**
     * Where an unusual exit leads.
     */
    public static class UnCommonExitSwitch {
        /** 1 opens the reader. */
        private int isShowBookView;

        /**
         * Raw int; under the 1-means-on rule any other value, an unset 0 included, does not open
         * the reader.
         */
        public int getIsShowBookView() {
            return isShowBookView;
        }
    }

    /**
     * User centre express ads.
     */
    public static class UserCenterExpressAdConfig {
        /**
         * A count of displays; an unset 0 allows none under that reading.
         */
        private int expressAdDisplayCount;

        public int getExpressAdDisplayCount() {
            return expressAdDisplayCount;
        }
    }

    /**
     * VIP page texts.
     */
    public static class VipConfig {
        /**
         * Two VIP texts, one for each case; both null when absent.
         */
        private String oneVipDesc;
        private String noOneVipDesc;

        public String getOneVipDesc() {
            return oneVipDesc;
        }

        public String getNoOneVipDesc() {
            return noOneVipDesc;
        }
    }
}
