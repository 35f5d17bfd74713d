/*
 * Maps integer ad position codes to groups and settings through fixed lists in switch statements
 * and comparisons. One method sizes a cache from a setting in AdConfigManager2 or a constant.
 * isBookViewAdPos also accepts a position supplied by an experiment from FullScreenExpAdManager.
 * Every other method is a plain membership test over literal codes. Several sets overlap, so one
 * code can satisfy more than one test.
 */
package com.welvodor.breader.commonlib.adhelper;

import com.welvodor.breader.commonlib.adops.FullScreenExpAdManager;
import com.welvodor.breader.commonlib.advert.AdConfigManager2;

public class AdPosHelper {

    /**
     * 获取广告位缓存的数量
     */
    public static int getMaxCacheCount(int adPosLocal) {
        // Codes 5, 50 to 53, 274, 296 and 297 read their count from the book view cache setting.
        if (adPosLocal == 5
                || adPosLocal == 296
                || adPosLocal == 297
                || (adPosLocal >= 50 && adPosLocal <= 53)
                || adPosLocal == 274) {
            return AdConfigManager2.getInstance().getBookViewAdCacheCount();
        }
        // The three ranges 27 to 41, 62 to 68 and 263 to 273 are all in isLuckyPrizeAdPos. 138 to
        // 141 and 298 to 303 are in that list too but are not matched here, so they get 1.
        if ((adPosLocal >= 27 && adPosLocal <= 41)
                || (adPosLocal >= 62 && adPosLocal <= 68)
                || (adPosLocal >= 263 && adPosLocal <= 273)) {
            return AdConfigManager2.getInstance().getLuckyPrizeAdCacheCount();
        }
        if (adPosLocal >= 121 && adPosLocal <= 123) {
            return 5;
        }
        // The 2 branch takes 42 and 58 to 61, the same codes as isCoinAdPos, plus 174 to 176, the
        // codes of isSingleLuckyPrizeAdPos.
        if (adPosLocal == 42
                || (adPosLocal >= 58 && adPosLocal <= 61)
                || (adPosLocal >= 174 && adPosLocal <= 176)) {
            return 2;
        }
        return 1;
    }

    /**
     * 阅读页广告位
     */
    public static boolean isBookViewAdPos(int adPos){
        // The fixed list lists 50 to 52 but not 53, unlike the first branch of getMaxCacheCount.
        boolean isDefaultBookViewAdPos = adPos == 5
                || adPos == 50
                || adPos == 51
                || adPos == 52
                || adPos == 274
                || adPos == 296
                || adPos == 297;
        // 实验配置的阅读页广告位
        int expBookViewAdPos = FullScreenExpAdManager.getsInstance().getExpBookViewAdPosition();
        // The non-zero test stops a zero experiment value from matching a position of 0. For
        // example, an experiment value of 0 with adPos 0 returns false, while a value of 120 with
        // adPos 120 returns true.
        return (expBookViewAdPos != 0 && expBookViewAdPos == adPos) || isDefaultBookViewAdPos;
    }


    /**
     * 阅读页底部广告位
     */
    public static boolean isBookViewBottomAdPos(int adPos){
        return adPos == 19  || adPos == 1003;
    }

    /**
     * 金币广告位
     */
    public static boolean isCoinAdPos(int adPos){
        return adPos == 42
                || adPos == 58
                || adPos == 59
                || adPos == 60
                || adPos == 61;
    }

    /**
     * 宝箱广告位
     */
    public static boolean isLuckyBoxAdPos(int adPos){
        return adPos == 45
                || adPos == 72
                || adPos == 73
                || adPos == 74
                || adPos == 75;
    }

    /**
     * 阅读页退出广告位
     */
    public static boolean isBookViewExitAdPos(int adPos){
        return adPos == 231;
    }
    /**
     * 支持幸运大礼奖励的广告位
     */
    public static boolean isLuckyPrizeAdPos(int adPos){
        // Matches 27 to 41, 62 to 68, 138 to 141, 174 to 176, 263 to 273 and 298 to 303.
        switch (adPos) {
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 138:
            case 139:
            case 140:
            case 141:
            case 174:
            case 175:
            case 176:
            case 263:
            case 264:
            case 265:
            case 266:
            case 267:
            case 268:
            case 269:
            case 270:
            case 271:
            case 272:
            case 273:
            case 298:
            case 299:
            case 300:
            case 301:
            case 302:
            case 303:
                return true;
            default:
                return false;
        }
    }

    /**
     * 支持幸运大礼奖励的广告位,需要上报日志
     */
    public static boolean isLogLuckyPrizeAdPos(int adPos){
        // A strict superset of isLuckyPrizeAdPos that also accepts 104 to 119 and 146 to 167. A
        // code in those added ranges is logged here but fails isLuckyPrizeAdPos.
        switch (adPos) {
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119:
            case 138:
            case 139:
            case 140:
            case 141:
            case 146:
            case 147:
            case 148:
            case 149:
            case 150:
            case 151:
            case 152:
            case 153:
            case 154:
            case 155:
            case 156:
            case 157:
            case 158:
            case 159:
            case 160:
            case 161:
            case 162:
            case 163:
            case 164:
            case 165:
            case 166:
            case 167:
            case 174:
            case 175:
            case 176:
            case 263:
            case 264:
            case 265:
            case 266:
            case 267:
            case 268:
            case 269:
            case 270:
            case 271:
            case 272:
            case 273:
            case 298:
            case 299:
            case 300:
            case 301:
            case 302:
            case 303:
                return true;
            default:
                return false;
        }
    }

    /**
     * 章节头部广告位
     */
    public static boolean isChapterHeadAdPos(int adPos){
        return adPos == 294
                ;

    }

    /**
     * 单个幸运大礼广告位
     */
    public static boolean isSingleLuckyPrizeAdPos(int adPos){
        // The three codes here take the three different types from getLuckyPrizeType: 174 gives 1,
        // 175 gives 2 and 176 gives 3.
        switch (adPos) {
            case 174:
            case 175:
            case 176:
                return true;
            default:
                return false;
        }
    }

    /**
     * 新的支持幸运大礼阅读页的广告位
     */
    public static boolean isNewLuckyPrizeThreeAdPos(int adPos){
        switch (adPos) {
            case 256:
                return true;
            default:
                return false;
        }
    }

    /**
     * 新的支持幸运大礼阅读页的广告位
     */
    public static boolean isNewLuckyPrizeLargeAdPos(int adPos){
        switch (adPos) {
            case 255:
            case 257:
                return true;
            default:
                return false;
        }
    }
    /**
     * 支持幸运大礼大图的广告位
     */
    public static boolean isPosLuckyPrizeLargeAd(int adPos){
        // Most codes here return type 1 from getLuckyPrizeType. 298 to 301 are the exception: they
        // appear here but getLuckyPrizeType returns -1 for them.
        switch (adPos) {
            case 27:
            case 31:
            case 35:
            case 39:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 263:
            case 264:
            case 269:
            case 270:
            case 271:
            case 272:
            case 273:
            case 298:
            case 299:
            case 300:
            case 301:
                return true;
            default:
                return false;
        }
    }

    /**
     * 获取幸运大礼广告样式类型
     */
    public static int getLuckyPrizeType(int adPos) {
        // Returns 1, 2 or 3 for the listed codes and -1 for everything else, so callers must
        // handle -1. Some codes accepted by isLuckyPrizeAdPos, such as 138 to 141 and 298 to 303,
        // get -1 here.
        switch (adPos) {
            case 27:
            case 31:
            case 35:
            case 39:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 174:
            case 263:
            case 264:
            case 269:
            case 270:
            case 271:
            case 272:
            case 273:
                return 1;
            case 28:
            case 29:
            case 32:
            case 33:
            case 36:
            case 37:
            case 40:
            case 41:
            case 68:
            case 175:
            case 265:
            case 267:
                return 2;
            case 30:
            case 34:
            case 38:
            case 176:
            case 266:
            case 268:
                return 3;
            default:
                return -1;
        }

    }

    /**
     * 是否是菜单广告位
     */
    public static boolean isPosMenuAd(int adPos) {
        switch (adPos){
            case 181:
            case 182:
            case 183:
                return true;
            default:
                return false;
        }
    }

    /**
     * 是否是个人中心广告位
     */
    public static boolean isUserCenterAdPos(int adPos) {
        switch (adPos){
            case 101:
                return true;
            default:
                return false;
        }
    }

    /**
     * 是否是书架广告位
     */
    public static boolean isBookShelfAdPos(int adPos) {
        switch (adPos) {
            case 238:
            case 239:
                return true;
            default:
                return  false;
        }
    }

    /**
     * True only for 236.
     */
    public static boolean isSignSuccessAdPos(int adPos) {
        switch (adPos) {
            case 236:
                return true;
            default:
                return  false;
        }
    }

}
