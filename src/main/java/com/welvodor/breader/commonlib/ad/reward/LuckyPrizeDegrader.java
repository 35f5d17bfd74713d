/*
 * Decides whether the lucky prize is degraded by comparing a failure count set by callers with a
 * retry limit. The limit is read from static config once, when the class initializes. Without a
 * network connection it never reports degradation, whatever the count.
 */
package com.welvodor.breader.commonlib.ad.reward;

import com.welvodor.breader.commonlib.advert.LuckyPrizeStaticConfig;
import com.welvodor.breader.commonlib.utils.NetworkConnectManager;

/**
 * 类说明: 幸运大奖降级
 */
public class LuckyPrizeDegrader {
    /**
     * Read once at class load, so later changes to the config value are not seen unless this field
     * is reassigned.
     */
    public static int MAX_LUCKY_PRIZE_FAIL_COUNT = LuckyPrizeStaticConfig.getInstance().getLuckyPrizeNullListRetryCount();

    private static LuckyPrizeDegrader instance;

    public static LuckyPrizeDegrader getInstance() {
        if (instance == null) {
            synchronized (LuckyPrizeDegrader.class) {
                if (instance == null) {
                    instance = new LuckyPrizeDegrader();
                }
            }
        }
        return instance;
    }

    private int listFailCount;

    /**
     * 设置 失败的 请求数
     */
    public void currentLuckyPrizeListFailCount(int failCount) {
        listFailCount = failCount;
    }

    /**
     * 是否幸运大奖降级
     */
    public boolean luckyPrizeDegrade() {
        //无网络，不降级
        if (!NetworkConnectManager.isNetWorkConnect()) {
            return false;
        }
        // With a limit of 3, a count of 3 degrades and a count of 2 does not.
        return listFailCount >= MAX_LUCKY_PRIZE_FAIL_COUNT;
    }

    /**
     * 失败次数重置为0
     */
    public void resetListFailCount() {
        listFailCount = 0;
    }

}
