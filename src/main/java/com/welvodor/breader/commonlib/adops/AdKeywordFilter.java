/*
 * Decides whether a cached native ad must be hidden because its text contains a blocked keyword,
 * and reports the match that decides it as a tracking event. checkAdContainsKeyWord first asks
 * supportAdPositionShield whether the ad's position is filtered. It then matches the combined
 * description and title against the allow list before the block list, so an allow-list match wins
 * over a block-list match. The two private reporters build the same four-field event and differ
 * only in the event name.
 */
package com.welvodor.breader.commonlib.adops;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevia.common.AppContext;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.advert.AdConfigManager2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdKeywordFilter {

    /**
     * Reports a block-list hit and skips silently when the ad or its position item is missing,
     * because every field comes from the position item; adDesc receives the combined description
     * and title, so unionInfo reads adCodeId_keyword_content.
     */
    private static void reportBlackKeyWordHit(CachedNativeAd cachedNativeAd, String keyword, String adDesc) {
        if (cachedNativeAd == null) {
            return;
        }
        AdConfigModel.AdPosItem adPosItem = cachedNativeAd.adPosItem;
        if (adPosItem == null) {
            return;
        }
        Map<String, String> eventMap = new HashMap<>(8);
        eventMap.put("adPosition", String.valueOf(adPosItem.adPosLocal));
        final String adCodeId = adPosItem.adCodeId;
        eventMap.put("adCodeId", adCodeId);
        eventMap.put("advertiserId", String.valueOf(adPosItem.advertiserId));
        eventMap.put("unionInfo", adCodeId + "_" + keyword + "_" + adDesc);
        EventTracker.onEvent(AppContext.globalContext, "REMOVE_AD_CONTAION_KEY_WORD", eventMap);
    }

    //展示广告但是广告内容命中了白名单词汇
    private static void reportWhiteKeyWordHit(CachedNativeAd cachedNativeAd, String keyword, String adDesc) {
        if (cachedNativeAd == null) {
            return;
        }
        AdConfigModel.AdPosItem adPosItem = cachedNativeAd.adPosItem;
        if (adPosItem == null) {
            return;
        }
        // Same four fields as reportBlackKeyWordHit; only the event name differs, so a payload
        // change must be made in both.
        Map<String, String> eventMap = new HashMap<>(8);
        eventMap.put("adPosition", String.valueOf(adPosItem.adPosLocal));
        final String adCodeId = adPosItem.adCodeId;
        eventMap.put("adCodeId", adCodeId);
        eventMap.put("advertiserId", String.valueOf(adPosItem.advertiserId));
        eventMap.put("unionInfo", adCodeId + "_" + keyword + "_" + adDesc);
        EventTracker.onEvent(AppContext.globalContext, "WHITE_AD_KEY_WORD", eventMap);
    }

    /**
     * @param cachedNativeAd CachedNativeAd
     * @return boolean : true-广告内容中包含屏蔽的关键词，不能展示；false-广告内容需要展示
     */
    public static boolean checkAdContainsKeyWord(CachedNativeAd cachedNativeAd) {
        // Every early exit returns false, which means the ad is shown: a null ad, a position not
        // enrolled for filtering, empty description and title, or an empty block list.
        if (cachedNativeAd == null) {
            return false;
        }
        if (!supportAdPositionShield(cachedNativeAd)) {
            return false;
        }
        final String adDesc = cachedNativeAd.mDesc;
        final String adTitle = cachedNativeAd.mTitle;
        if (TextUtils.isEmpty(adDesc) && TextUtils.isEmpty(adTitle)) {
            return false;
        }
        // Joining both texts lets one case-sensitive substring test cover description and title
        // together.
        final String adContent = adDesc + "_" + adTitle;
        List<String> keyWordList = AdConfigManager2.getInstance().getBlackAdKeyWordList();
        // An empty block list returns before the allow list is read, so allow-list hits are
        // reported only when blocking is configured.
        if (keyWordList == null || keyWordList.isEmpty()) {
            return false;
        }
        //先匹配白名单，命中白名单则不屏蔽
        List<String> whiteKeyWordList = AdConfigManager2.getInstance().getWhiteAdKeyWordList();
        if (whiteKeyWordList != null && !whiteKeyWordList.isEmpty()) {
            for (String word : whiteKeyWordList) {
                if (adContent.contains(word)) {
                    reportWhiteKeyWordHit(cachedNativeAd, word, adContent);
                    return false;
                }
            }
        }
        // The first block word found decides the result, so at most one hit is reported per ad.
        for (String word : keyWordList) {
            if (adContent.contains(word)) {
                reportBlackKeyWordHit(cachedNativeAd, word, adContent);
                return true;
            }
        }
        return false;
    }

    /**
     * 屏蔽广告不支持的广告位：
     * 当配置为空，禁用所有广告位；
     * 当配置包含0值时，应用所有广告位；
     *
     * @param cachedNativeAd 广告
     * @return boolean
     */
    public static boolean supportAdPositionShield(@NonNull CachedNativeAd cachedNativeAd) {
        // Example: with configured positions [3, 5], an ad whose adPosLocal is 5 is filtered and
        // one at 4 is not; a list containing 0 filters every ad that has a position item.
        AdConfigModel.AdPosItem posItem = cachedNativeAd.adPosItem;
        if (posItem == null) {
            return false;
        }
        // 从广告配置中获取支持屏蔽的广告位
        List<Integer> adPositions = AdConfigManager2.getInstance().getSupportShieldAdPosList();
        if (adPositions == null || adPositions.isEmpty()) {
            return false;
        }
        if (adPositions.contains(0)) {
            return true;
        }
        int adPosLocal = posItem.adPosLocal;
        for (Integer integer : adPositions) {
            if (integer == adPosLocal) {
                return true;
            }
        }
        return false;
    }
}
