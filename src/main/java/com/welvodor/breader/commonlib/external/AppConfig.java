/*
 * Holds process-wide configuration in static fields. Startup code fills these fields through the
 * setters, and the rest of the app reads them through the getters; the class also carries shared
 * key names, file paths and public flags. The getters for the API, CDN, static config, log and
 * data hosts each check three things in turn. A non-empty override string stored in preferences
 * comes first, then the shared KEY_FORCE_HTTP switch that rewrites https to http, and only then
 * the configured value, so the setters must run before the first request. Channel and version
 * strings combine a channel taken from preferences with platformNo and a version name, and the
 * login helpers read the session from UserManager.
 */
package com.welvodor.breader.commonlib.external;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.melrevia.common.AppContext;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.view.loginRegister.BKLoginActivity;

/**
 * Class containing some static configuration constants
 * 应用配置（常量类）!
 */
public class AppConfig {
    /**
     * Configured hosts and URLs start null and are filled by their setters. The getters return
     * them either as set or after the preference checks.
     */
    private static String releaseApiHost;
    private static String cdnReleaseApiHost;
    private static String onlineAppStaticApiHost;
    private static String testDataUrl;
    private static String logOnlineUrl;
    private static String onlineDataUrl;
    private static String onlineCartoonUrl;

    private static String onlineMessageHostUrl;
    private static String onlineExpHost;
    private static String secretProtocol;
    private static String userProtocol;
    /**
     * Plain int with no range check: setHasVipExperience stores any value and the getter returns
     * it unchanged, starting at 0.
     */
    private static int hasVipExperience = 0;

    public static String getAppStaticApiHost() {
        String preferences = PreferenceUtils.getPreferences("KEY_FORCE_APP_STATIC_CONFIG_HOST");
        if (!TextUtils.isEmpty(preferences)) return preferences;
        if (PreferenceUtils.getPreferences("KEY_FORCE_HTTP", false)) {
            return onlineAppStaticApiHost.replace("https://", "http://");
        }
        return onlineAppStaticApiHost;
    }

    /**
     * Same three-step order as getAppStaticApiHost, with KEY_FORCE_API_HOST as the override.
     * getReleaseApiHost below skips both preference checks and returns the stored value directly.
     */
    public static String getApiHost() {
        String preferences = PreferenceUtils.getPreferences("KEY_FORCE_API_HOST");
        if (!TextUtils.isEmpty(preferences)) return preferences;
        if (PreferenceUtils.getPreferences("KEY_FORCE_HTTP", false)) {
            return releaseApiHost.replace("https://", "http://");
        }
        return releaseApiHost;
    }

    public static String getReleaseApiHost() {
        return releaseApiHost;
    }

    /**
     * Sets the value that getApiHost falls back to; a stored override preference still takes
     * precedence over it.
     */
    public static void setApiHost(String url) {
        releaseApiHost = url;
    }

    public static void setAppname(String appname) {
        AppConfig.appname = appname;
    }

    public static void setTestApiHost(String url) {
    }

    public static void setTestAppStaticApiHost(String url) {
    }

    public static void setOnlineAppStaticApiHost(String url) {
        onlineAppStaticApiHost = url;
    }

    /**
     * Same override-then-HTTP-switch order, keyed on KEY_FORCE_CDN_API_HOST; getCdnReleaseApiHost
     * bypasses both checks.
     */
    public static String getCdnApiHost() {
        String preferences = PreferenceUtils.getPreferences("KEY_FORCE_CDN_API_HOST");
        if (!TextUtils.isEmpty(preferences)) return preferences;
        if (PreferenceUtils.getPreferences("KEY_FORCE_HTTP", false)) {
            return cdnReleaseApiHost.replace("https://", "http://");
        }
        return cdnReleaseApiHost;
    }

    public static String getCdnReleaseApiHost() {
        return cdnReleaseApiHost;
    }

    public static void setCdnApiHost(String url) {
        cdnReleaseApiHost = url;
    }

    public static void setCdnTestApiHost(String url) {
    }

    /**
     * 设置打包方式，用于区分渠道方式
     */
    public static String packagingType = "";

    public static String getPackagingType() {
        return packagingType;
    }

    /**
     * The public field and this setter both write packagingType. isMainApp compares it exactly
     * against one literal, so the value must match in case and spelling.
     */
    public static void setPackagingType(String packagingType) {
        AppConfig.packagingType = packagingType;
    }

    public static void setLogOnlineUrl(String logOnlineUrl) {
        AppConfig.logOnlineUrl = logOnlineUrl;
    }

    public static void setLogTestUrl(String testUrl) {
    }

    /**
     * Override key KEY_FORCE_LOG_API, then the HTTP switch, then logOnlineUrl.
     */
    public static String getLogUrl() {
        String preferences = PreferenceUtils.getPreferences("KEY_FORCE_LOG_API");
        if (!TextUtils.isEmpty(preferences)) return preferences;
        if (PreferenceUtils.getPreferences("KEY_FORCE_HTTP", false)) {
            return logOnlineUrl.replace("https://", "http://");
        }
        return logOnlineUrl;
    }

    /**
     * Override key KEY_FORCE_DATA_API, then the HTTP switch. getOnlineDataUrl returns the stored
     * URL without either check, and testDataUrl plays no part here.
     */
    public static String getDataUrl() {
        String preferences = PreferenceUtils.getPreferences("KEY_FORCE_DATA_API");
        if (!TextUtils.isEmpty(preferences)) return preferences;
        if (PreferenceUtils.getPreferences("KEY_FORCE_HTTP", false)) {
            return onlineDataUrl.replace("https://", "http://");
        }
        return onlineDataUrl;
    }

    /**
     * Unlike the hosts above, the cartoon, message and experiment hosts return the stored value
     * with no preference override and no HTTP switch.
     */
    public static String getCartoonHost() {
        return onlineCartoonUrl;
    }

    public static String getMessageHost() {
        return onlineMessageHostUrl;
    }

    public static String getExpHost() {
        return onlineExpHost;
    }

    public static void setOnlineMessageHostUrl(String messageUrl) {
        AppConfig.onlineMessageHostUrl = messageUrl;
    }

    public static void setTestMessageHostUrl(String testUrl) {
    }


    public static void setOnlineExpHost(String expHost) {
        AppConfig.onlineExpHost = expHost;
    }

    public static void setTestExpHost(String testExpHost) {
    }


    public static void setOnlineCartoonUrl(String cartoonUrl) {
        AppConfig.onlineCartoonUrl = cartoonUrl;
    }

    public static void setTestCartoonUrl(String testUrl) {
    }

    public static void setOnlineDataUrl(String dataUrl) {
        AppConfig.onlineDataUrl = dataUrl;
    }
    public static String getOnlineDataUrl() {
        return onlineDataUrl;
    }


    public static void setTestDataUrl(String testUrl) {
        AppConfig.testDataUrl = testUrl;
    }

    public static String getTestDataUrl() {
        return testDataUrl;
    }

    public static void setSsAPPId(String appid) {
        ssAppId = appid;
    }

    public static String getSsAPPId() {
        return ssAppId;
    }

    public static void setPhoneAuthKEY(String key) {
        phoneAuthKey = key;
    }

    public static String getPhoneAuthKEY() {
        return phoneAuthKey;
    }

    public static void setQqAppId(String qqAppId) {
        AppConfig.qqAppId = qqAppId;
    }

    public static String getQqAppId() {
        return qqAppId;
    }

    public static void setWechatAppId(String wechatAppId) {
        AppConfig.wechatAppId = wechatAppId;
    }

    public static String getWechatAppId() {
        return wechatAppId;
    }

    public static void setWeiboAppKey(String weiboAppKey) {
        AppConfig.weiboAppKey = weiboAppKey;
    }

    public static String getWeiboAppKey() {
        return weiboAppKey;
    }

    public static void setIflytekAppId(String appid) {
        iflytekAppId = appid;
    }

    public static String getIflytekAppId() {
        return iflytekAppId;
    }

    /**
     * Boxed Boolean flags: each getter returns whatever was last set, starting from the defaults
     * declared further down.
     */
    public static void setIsShare(Boolean isShare) {
        AppConfig.isShare = isShare;
    }

    public static Boolean getIsShare() {
        return isShare;
    }

    public static void setOnlyWeichatPay(Boolean onlyWeichatPay) {
        AppConfig.onlyWeichatPay = onlyWeichatPay;
    }

    public static Boolean getOnlyWeichatPay() {
        return onlyWeichatPay;
    }

    public static void setHideChargeHelp(Boolean hideChargeHelp) {
        AppConfig.hideChargeHelp = hideChargeHelp;
    }

    public static Boolean getHideChargeHelp() {
        return hideChargeHelp;
    }

    public static void setShowShelf(Boolean showShelf) {
        AppConfig.showShelf = showShelf;
    }

    public static Boolean getShowShelf() {
        return showShelf;
    }


    public static void setShowWeibo(Boolean showWeibo) {
        AppConfig.showWeibo= showWeibo;
    }

    public static Boolean getShowWeibo() {
        return showWeibo;
    }


    public static void setIsShowCommen(Boolean isShowCommen) {
        AppConfig.isShowCommen = isShowCommen;
    }

    public static Boolean getIsShowCommen() {
        return isShowCommen;
    }

    public static void setShowSignBtn(Boolean showSignBtn) {
        AppConfig.showSignBtn = showSignBtn;
    }

    public static Boolean getShowSignBtn() {
        return showSignBtn;
    }

    public static void setShowBindPhoneGift(Boolean isShowBindPhoneGift) {
        AppConfig.showBindPhoneGift = isShowBindPhoneGift;
    }

    public static Boolean getShowBindPhoneGift() {
        return showBindPhoneGift;
    }

    public static void setShowNews(Boolean showNews) {
        AppConfig.showNews = showNews;
    }

    public static Boolean getShowNews() {
        return showNews;
    }


    public static void setPlatformNo(String platformNo) {
        AppConfig.platformNo = platformNo;
    }

    public static String getPlatformNo() {
        return platformNo;
    }

    /**
     * Reads APP_SCHEME and SCHEME_HOST from the application's manifest meta-data. Any exception,
     * such as a null metaData bundle, is swallowed and leaves both fields unchanged. A bundle that
     * lacks one of the keys makes Bundle.getString return null, and that null replaces the
     * matching default.
     */
    public static void initSchemeConfig(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            AppConfig.DEEPLINK_SCHEME = ai.metaData.getString("APP_SCHEME");
            AppConfig.DEEPLINK_HOST = ai.metaData.getString("SCHEME_HOST");
        } catch (Exception e) {
        }
    }

    /**
     * Cached channel, null until getChannel or setChannel fills it. After that, getChannel returns
     * it without touching preferences.
     */
    private static String channel;
    /**
     * Fallback for getChannel when no channel preference is stored; setsDefaultChannel replaces
     * it.
     */
    private static String defaultChannel = "16_test";
    private static String gdtAdAppId;
    private static String sCsjAdAppId;
    private static String sBaiDuAdAppId;
    private static String sMAdAppId;
    private static String sMIAdAppId;
    private static String sKSAdAppId;
    private static String phoneAuthKey;
    private static String smApiKey;
    /**
     * Initial flag values, used until the matching setters run.
     */
    private static Boolean isShare = true;
    private static Boolean isShowCommen = true;
    private static Boolean showSignBtn = true;
    private static Boolean showBindPhoneGift = true;
    private static Boolean onlyWeichatPay = false;
    private static Boolean hideChargeHelp = false;
    private static Boolean showShelf = false;
    private static Boolean showNews = false;
    private static Boolean showWeibo = true;
    /**
     * Middle segment of getRequestVersion, used in place of the installed app's version name.
     */
    private static String networkVersion = "1.0.0";
    private static String appname = "task";

    public static String getFlavorApplication() {
        return flavorApplication;
    }

    public static void setFlavorApplication(String flavorApplication) {
        AppConfig.flavorApplication = flavorApplication;
    }

    private static String flavorApplication = "";

    //IFLYTEK
    private static String iflytekAppId = "";

    //授权信息
    private static String wechatAppId = "";
    private static String weiboAppKey = "";
    private static String qqAppId = "";
    private static String ssAppId = "";
    /**
     * Set through setPlatformNo and used as the first dot-separated segment of getVersion and
     * getRequestVersion.
     */
    private static String platformNo;

    /**
     * Built lazily by getSignKey and then reused for the life of the process.
     */
    private static String signKey;
    public static final byte[] key10 = "SIGN_KEY_PART".getBytes();

    //DeepLink配置
    public static String DEEPLINK_SCHEME = "breader";
    /**
     * DEEPLINK_HOST and DEEPLINK_SCHEME above it are public mutable defaults that initSchemeConfig
     * overwrites from manifest meta-data.
     */
    public static String DEEPLINK_HOST = "www.books.example";
    public static final String KEY_SCHEME = "scheme";
    public static final String KEY_DEEPLINK = "deeplink";
    public static final String KEY_TYPE = "type";
    public static final String KEY_SOURCE = "source";
    public static final String AD_BUNDLE_EXT = "ad_bundle_ext";
    public static final String KEY_TASK_ID = "taskId";
    public static final String WALLET_FLAG = "wallet";


    public static final String KEY_FONT_SIZE_SCALE = "KEY_FONT_SIZE_SCALE";
    //换皮配置
    public static final String KeyFontSize = "KeyFontSize2";
    public static final String KeyFontSizeIndex = "KeyFontSizeIndex";
    public static final String KeyBgColor = "KeyBgColor1";
    public static final String KeyLightValue = "SettingLightValue";
    public static final String KeyNightLightValue = "SettingNightLightValue";
    public static final String KeyThemeNight = "SettingThemeNight";
    public static final String KeyThemeIndex = "KeyThemeIndex";
    public static final String KeyLineSpace = "KeyLineSpace";
    public static final String KeyLineSpaceIndex = "KeyLineSpaceIndex";
    public static final String KeyLineSpaceScale = "KeyLineSpaceScale";
    public static final String KeyFontColor = "KeyFontColor";
    public static final String KeyFlipPageMode = "KeyFlipPageMode";
    public static final String KeySettingExplain = "SettingExplain";
    public static final String KeyListenVoiceValue = "ListenVoiceValue";
    public static final String KeyListenSpeedValue = "ListenSpeedValue";
    public static final String KeyListenExplain = "ListenExplain";


    public static final String KeySystemLight = "KeySystemLight";

    public static final String HOME_BUNDLE_KEY = "home_bundle_key";
    public static final String ListenAuthKey = "ListenAuthKey";

    public static final String FIRST_TASK_KEY = "FIRST_TASK_KEY";
    public static final String lastReadTaskFinish = "lastReadTaskFinish";
    public static final String lastSignKey = "lastSignKey";
    public static final String ChannelKey = "home_channel_key";
    public static final String GiftKey = "fy_gift_key";
    public static final String GiftScrollKey = "fy_gift_scroll_key";
    public static final String ShelfSignKey = "shelf_sign_key";

    public static final String RED_DOT_KEY = "RED_DOT_KEY";
    /**
     * CHANNEL_ID_KEY and DEFAULT_CHANNEL_ID hold the same strings that the channel methods below
     * pass as literals. Renaming a constant does not move the stored value, so the constant and
     * the literal must change together.
     */
    public static final String CHANNEL_ID_KEY = "CHANNEL_ID_KEY";
    public static final String DEFAULT_CHANNEL_ID = "DEFAULT_CHANNEL_ID";
    public static final String SignGiftGetKey = "sign_gift_get_key";
    public static final String FIRST_JUMP_STORE_KEY = "FIRST_JUMP_STORE_KEY";
    public static final String FIRST_SHOW_VIDEO_PLAY_GUIDE = "first_show_video_play_guide";
    public static final String FIRST_SELECT_SEX_BOOK_ID_KEY = "FIRST_SELECT_SEX_BOOK_ID_KEY";

    public static boolean showAdGuide = false;//是否有新版首页引导

    public static final String adListDate = "adListDate";
    public static final String adListCountTag = "adListCountTag";
    /**
     * Public mutable int starting at -1, declared next to the adListDate and adListCountTag key
     * names.
     */
    public static int sAdListCount = -1;

    public static boolean newBookStockTag = false;
    public static boolean hideNewBookContractMore = false;
    public static boolean hideNewBookWarehousingMore = false;

    public static final String effectiveReadChapter = "effectiveReadChapter";
    public static final String isFinishedTask = "isFinishedTask";
    public static final String isTriggeredTask = "isTriggeredTask";
    public static final String singleBookEffectiveReadChapter = "singleBookEffectiveReadChapter";
    public static final String singleBookIsFinishedTask = "singleBookIsFinishedTask";
    public static final String singleBookIsTriggeredTask = "singleBookIsTriggeredTask";
    public static final String triggeredSingleBookList = "triggeredSingleBookList";
    public static final String todayEffectiveReadChapter = "todayEffectiveReadChapter";
    public static final String todayIsFinishedTask = "todayIsFinishedTask";
    public static final String todayIsTriggeredTask = "todayIsTriggeredTask";
    public static final String hasShowReadSurprise = "hasShowReadSurprise";
    public static final String sTaskApiHost = "sTaskApiHost";
    public static final int brightnessNightLucyPrizeValues = 5;
    public static final int brightnessNightValues = 10;

    public static final String isListMode = "isListMode";
    public static final String booklistFloatingKey = "booklistFloatingKey";
    /**
     * Path fragments begin and end with a slash, so they sit between a root directory and a file
     * name. bookPath, bookCoverPath and cachePath each start with breaderRoot.
     */
    public static final String iflytekTtsPath = "/bikaniflytek/";
    public static final String breaderRoot = "/breader/";
    public static final String bookPath = "/breader/books/";
    public static final String bookCoverPath = "/breader/cover/";
    public static final String cachePath = "/breader/cache/";
    /**
     * Extensions include the leading dot.
     */
    public static final String bzFileExtension = ".bz";
    public static final String bzpFileExtension = ".bzp";
    public static final String vipNoTipKey = "vipNoTipKey";
    public static final String invicativeVideoKey = "invicativeVideoKey";

    public static final String closeZhikeKey = "closeZhikeKey";
    public static final String vipListenBookKey = "vipListenBookKey";
    public static final String readingPreferenceBookId = "readingPreferenceBookId";

    public static final String sceneRestorationBookIdList = "sceneRestorationBookIdList";
    public static final String sceneRestorationBookId = "sceneRestorationBookId";

    public static final String smIdKey = "smIdKey";
    public static final String sexKey = "sexKey";

    public static final String rewardVideoFreeAdKey = "rewardVideoFreeAdKey";

    public static final String sendGift = "sendGift";
    /**
     * Channel identifiers are strings, not ints, so compare them with equals.
     */
    public static final String RECOMMEND_CHANNEL_ID = "1";
    public static final String JING_XUAN_CHANNEL_ID = "2";
    public static final String NAN_PIN_CHANNEL_ID = "3";
    public static final String NV_PIN_CHANNEL_ID = "4";

    public static final String CHU_BAN_CHANNEL_ID = "5";

    /**
     * Public mutable flags; this class never reads or resets them.
     */
    public static boolean sForceRefreshBookshelfRecommend = false; //是否强制刷新书城推荐页书籍
    public static boolean sForceRefreshBookstore = false; //是否强制刷新书城


    /**
     * Resolves lazily: the cached field wins, then a non-empty CHANNEL_ID_KEY preference, then
     * defaultChannel, then the literal fallback. For example, with nothing stored and the default
     * untouched, the result is "16_test" and stays cached. Later direct preference writes are
     * therefore not picked up; only setChannel changes the cached value.
     */
    public static String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            String configChannel = PreferenceUtils.getPreferences("CHANNEL_ID_KEY", null);
            if (!TextUtils.isEmpty(configChannel)) {
                channel = configChannel;
            } else {
                if (!TextUtils.isEmpty(defaultChannel)) {
                    channel = defaultChannel;
                } else {
                    // Reached only when setsDefaultChannel has set defaultChannel to null or
                    // empty.
                    channel = "16_test";
                }
            }
        }
        return channel;
    }

    /**
     * Empty or null ids are ignored. The preference write runs on a new background thread while
     * the field is updated at once, so getChannel returns the new id immediately even if the write
     * has not finished.
     */
    public static void setChannel(final String channelId) {
        if (TextUtils.isEmpty(channelId)) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                PreferenceUtils.setPreferences("CHANNEL_ID_KEY", channelId);
            }
        }).start();
        AppConfig.channel = channelId;
    }

    /**
     * Reads the stored preference rather than the defaultChannel field. It returns null until
     * setsDefaultChannel has stored a value, even though getChannel already falls back to the
     * field's initial value.
     */
    public static String getDefaultChannel() {
        return PreferenceUtils.getPreferences("DEFAULT_CHANNEL_ID", null);
    }

    /**
     * Updates the field that getChannel falls back to and persists it on the calling thread,
     * unlike setChannel. A null or empty id is stored as given and, when nothing else is set,
     * makes getChannel use its literal fallback.
     */
    public static void setsDefaultChannel(final String channelId) {
        defaultChannel = channelId;
        PreferenceUtils.setPreferences("DEFAULT_CHANNEL_ID", channelId);
    }

    public static String getGdtAdAppId() {
        return gdtAdAppId;
    }

    public static void setGdtAdAppId(String gdtAdAppId) {
        AppConfig.gdtAdAppId = gdtAdAppId;
    }

    public static String getsCsjAdAppId() {
        return sCsjAdAppId;
    }

    public static void setsCsjAdAppId(String sAdAppId) {
        AppConfig.sCsjAdAppId = sAdAppId;
    }

    public static String getsBaiDuAdAppId() {
        return sBaiDuAdAppId;
    }

    public static void setsBaiDuAdAppId(String sBaiDuAdAppId) {
        AppConfig.sBaiDuAdAppId = sBaiDuAdAppId;
    }

    public static String getsMAdAppId() {
        return sMAdAppId;
    }

    public static void setsMAdAppId(String sMAdAppId) {
        AppConfig.sMAdAppId = sMAdAppId;
    }

    public static String getsMIAdAppId() {
        return sMIAdAppId;
    }

    public static void setsMIAdAppId(String sMIAdAppId) {
        AppConfig.sMIAdAppId = sMIAdAppId;
    }

    public static String getsKSAdAppId() {
        return sKSAdAppId;
    }

    public static void setsKSAdAppId(String sKSAdAppId) {
        AppConfig.sKSAdAppId = sKSAdAppId;
    }

    public static int getHasVipExperience() {
        return hasVipExperience;
    }

    public static void setHasVipExperience(int hasExperience) {
        AppConfig.hasVipExperience = hasExperience;
    }

    /**
     * Returns true when a session exists. Otherwise it starts BKLoginActivity from the given
     * context and returns false, so callers should stop the guarded action on false.
     */
    public static boolean toLogin(Context context) {
        boolean isLogin;
        String session = UserManager.getSession();
        if (TextUtils.isEmpty(session)) {
            isLogin = false;
            context.startActivity(new Intent(context, BKLoginActivity.class));
        } else {
            isLogin = true;
        }
        return isLogin;
    }

    /**
     * Login state is just a non-empty session string; loginOut sets it to "" so this turns false.
     */
    public static boolean isLogin() {
        String session = UserManager.getSession();
        return !TextUtils.isEmpty(session);
    }

    /**
     * Any exception while reading the user info, including a null user object, yields false.
     */
    public static boolean isBindPhone() {
        try {
            return UserManager.getInstance().getUserInfo().isBindPhone();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Inverts isBindPhone, which already maps failures to false. When the user info cannot be
     * read, this therefore returns true.
     */
    public static boolean needBindPhone() {
        boolean bindPhone;
        try {
            bindPhone = isBindPhone();
        } catch (Exception e) {
            return false;
        }
        return !bindPhone;
    }

    /**
     * 是否是主包
     * @return
     */
    public static boolean isMainApp() {
        // Exact match with the literal as receiver, so a null or differently spelled packagingType
        // gives false rather than throwing.
        return "bikan".equals(packagingType);
    }

    public static String getSignVersion() {
        return "2";
    }

    /**
     * web版本
     * @return
     */
    public static String getWebVersion() {
        return "new";
    }

    /**
     * Builds platformNo.versionName.channelPrefix, where the channel is cut before its first
     * underscore. For example, platform "3", version "2.1.0" and channel "16_test" give
     * "3.2.1.0.16"; a channel with no underscore is used whole. Any exception is printed and
     * returns an empty string.
     */
    public static String getVersion() {
        try {
            String versionName = CommonUtils.getVersionName();
            String channel = getChannel();
            if (!TextUtils.isEmpty(channel) && channel.contains("_")) {
                channel = channel.substring(0, channel.indexOf("_"));
            }
            return platformNo + "." + versionName + "." + channel;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same format as getVersion but with networkVersion in the middle. With the default "1.0.0"
     * and the values above, it gives "3.1.0.0.16".
     */
    public static String getRequestVersion() {
        try {
            String versionName = getNetworkVersion();
            String channel = getChannel();
            if (!TextUtils.isEmpty(channel) && channel.contains("_")) {
                channel = channel.substring(0, channel.indexOf("_"));
            }
            return platformNo + "." + versionName + "." + channel;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void setNetworkVersion(String version) {
        networkVersion = version;
    }

    /**
     * Clearing the session makes isLogin false. The WebView session cookies and all other cookies
     * are removed as well, so web pages lose their login state too.
     */
    public static void loginOut() {
        UserManager.setSession("");
        CookieManager instance = CookieManager.getInstance();
        instance.removeSessionCookie();
        instance.removeAllCookie();
    }

    /**
     * Built once and then cached. It joins a prefix, a string resource, the bytes of key10 decoded
     * with the default charset, and a suffix. The first call needs AppContext.globalContext to be
     * set.
     */
    public static String getSignKey() {
        if (TextUtils.isEmpty(signKey)) {
            signKey = "SIGN_KEY_PREFIX" + AppContext.globalContext.getResources().getString(R.string.key01) + new String(key10) + "SIGN_KEY_SUFFIX";
        }
        return signKey;
    }

    public static String getNetworkVersion() {
        return networkVersion;
    }

    public static String getAppname() {
        return appname;
    }

    /**
     * Returns null when no value is stored under KEY_ANDROID_Q_OAID.
     */
    public static String getOAID() {
        return PreferenceUtils.getPreferences("KEY_ANDROID_Q_OAID", null);
    }

    public static String getSecretProtocol() {
        return secretProtocol;
    }

    public static void setSecretProtocol(String protocol) {
        AppConfig.secretProtocol = protocol;
    }

    public static String getUserProtocol() {
        return userProtocol;
    }

    public static void setUserProtocol(String protocol) {
        AppConfig.userProtocol = protocol;
    }

    public static String getSmApiKey() {
        return smApiKey;
    }

    public static void setSmApiKey(String smApiKey) {
        AppConfig.smApiKey = smApiKey;
    }

    /**
     * Unlike the other hosts, reads the value from the AppConfigManager instance on every call
     * rather than from a field here.
     */
    public static String getTaskApiHost() {
        return AppConfigManager.getInstance().getTaskUrl();
    }
}
