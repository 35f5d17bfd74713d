package com.welvodor.breader.commonlib.log;

import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;

import java.util.Map;

/**
 * Writes the app's statistics log records: ad exposures and clicks per ad place, ad report
 * failures, killed reading sessions and privacy-permission choices. The type is the record's
 * event id (for example "5" bookshelf ad, "10" splash ad) and the operation type its event type
 * ("1" exposure, "2" click).
 */
public class LogInfoHelper extends BasesLogInfoHelper {

    /** Event id of lucky-prize ad records. */
    private static final String TYPE_LUCKY_PRIZE_AD = "33";

    private static LogInfoHelper sLogInfoHelper;

    /**
     * The ad fields a record carries as its extra data.
     */
    private static class AdLogInfo {
        String adPos;
        String advertiserId;
        String adCodeId;
        String adType;
    }

    /**
     * The reading position of a killed reading session.
     */
    private static class KillProcessLogInfo {
        String bookId;
        String chapterId;
    }

    public static LogInfoHelper getInstance() {
        if (sLogInfoHelper == null) {
            synchronized (LogInfoHelper.class) {
                if (sLogInfoHelper == null) {
                    sLogInfoHelper = new LogInfoHelper();
                }
            }
        }
        return sLogInfoHelper;
    }

    /**
     * Logs an action on a shown ad. A null ad (an ad type that is not wrapped) logs nothing.
     */
    public void geneLog(CachedNativeAd nativeAd, String type, String operType) {
        if (nativeAd == null) {
            return;
        }
        geneLog(nativeAd.adPosItem, type, operType);
    }

    public void geneLog(AdConfigModel.AdPosItem adPosItem, String type, String operType) {
        if (adPosItem == null) {
            return;
        }
        AdLogInfo info = new AdLogInfo();
        info.adPos = String.valueOf(adPosItem.adPosLocal);
        info.advertiserId = String.valueOf(adPosItem.advertiserId);
        info.adCodeId = adPosItem.adCodeId;
        info.adType = String.valueOf(adPosItem.adType);
        writeRecord(type, operType, "", GsonUtils.GsonString(info));
    }

    /**
     * Logs with the given key-value pairs as the extra data.
     */
    public void geneLog(Map<String, String> params, String type, String operType) {
        writeRecord(type, operType, "", GsonUtils.GsonString(params));
    }

    /**
     * Logs an action on an ad of the lucky-prize flow.
     */
    public void geneLuckyPrizeAdLog(CachedNativeAd nativeAd, String operType) {
        geneLog(nativeAd, TYPE_LUCKY_PRIZE_AD, operType);
    }

    /**
     * Logs a reading session that ended with the process killed, with its last position.
     */
    public void geneKillProcessLog(String type, String bookId, String chapterId) {
        KillProcessLogInfo info = new KillProcessLogInfo();
        info.bookId = bookId;
        info.chapterId = chapterId;
        writeRecord(type, "1", "", GsonUtils.GsonString(info));
    }

    /**
     * Logs a choice in the privacy-permission dialogs; operType is the choice.
     */
    public void genePermissionLog(String type, String operType) {
        writeRecord(type, operType, "", "");
    }
}
