package com.welvodor.breader.commonlib.adops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welvodor.breader.commonlib.adhelper.AdPosHelper;
import com.welvodor.breader.commonlib.advertisement.model.CachedAd;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.testing.StandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStandIn;

/** The rules the ad caches rest on, with the ad config from the server. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
        StandIn.loadAdConfig();
        // The caches are the process's own; each test starts from empty queues.
        for (BaseAdCache cache : new BaseAdCache[]{BookReadAdCache.getInstance(), LuckyPrizeAdCache.getInstance()}) {
            for (int position : new int[]{1, 5, 6}) {
                cache.getQueue(position).clear();
                cache.getExpiredAdQueue(position).clear();
            }
        }
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aPositionCachesUpToItsCountAndHandsAdsOutFirstInFirstOut() {
        assertEquals(2, AdPosHelper.getMaxCacheCount(5));
        BookReadAdCache cache = BookReadAdCache.getInstance();
        cache.preloadAdByAdPosition(5);
        List<CachedAd> queued = new ArrayList<>(cache.getQueue(5));
        assertEquals(2, queued.size());
        assertSame(queued.get(0), cache.getCachedAdByPosition(5));
        assertSame(queued.get(1), cache.getCachedAdByPosition(5));
    }

    @Test
    public void theSpecialLuckyPrizeListFollowsItsCommaSeparatedPositions() {
        LuckyPrizeAdCache cache = LuckyPrizeAdCache.getInstance();
        cache.preloadAdByAdPosition(5);
        cache.preloadAdByAdPosition(1);
        List<CachedNativeAd> ads = cache.getSpecialLPAdList();
        assertEquals(2, ads.size());
        assertEquals(5, ads.get(0).adPosItem.getAdPosition());
        assertEquals(1, ads.get(1).adPosItem.getAdPosition());
    }

    @Test
    public void positionsFallIntoTheirCategories() {
        assertTrue(AdPosHelper.isBookViewAdPos(5));
        assertFalse(AdPosHelper.isBookViewAdPos(6));
        assertTrue(AdPosHelper.isLuckyPrizeAdPos(27));
        assertFalse(AdPosHelper.isLuckyPrizeAdPos(26));
        assertEquals(5, AdPosHelper.getMaxCacheCount(121));
        assertEquals(1, AdPosHelper.getMaxCacheCount(6));
    }
}
