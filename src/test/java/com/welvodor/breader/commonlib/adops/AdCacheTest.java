/*
 * Checks the book-reading and lucky-prize ad caches against the ad config loaded from the backend.
 * The tests cover how many ads a position keeps, the order ads come out, how aged ads move aside,
 * which ads are dropped for blocked words, how clicks are reported, and how AdPosHelper sorts
 * positions. Both caches come from getInstance and outlive a single test, so setUp empties their
 * live and expired queues for positions 1, 5 and 6 first. Each test then preloads a position and
 * reads the queues or the backend's recorded reports.
 */
package com.welvodor.breader.commonlib.adops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.umeng.analytics.MobclickAgent;
import com.welvodor.breader.commonlib.adhelper.AdPosHelper;
import com.welvodor.breader.commonlib.advertisement.model.CachedAd;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.advertisement.nativead.ApiNativeAd;
import com.welvodor.breader.testing.StandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStandIn;

/** The ad caches and the rules they rest on, with the ad config from the server. */
@RunWith(RobolectricTestRunner.class)
public class AdCacheTest {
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
    public void aPositionCachesApiAdsUpToItsCountAndHandsThemOutFirstInFirstOut() {
        // Position 5 keeps two ads, so one preload fills its queue with exactly two.
        assertEquals(2, AdPosHelper.getMaxCacheCount(5));
        BookReadAdCache cache = BookReadAdCache.getInstance();
        cache.preloadAdByAdPosition(5);
        // Snapshot of the queue taken before any ad is handed out, giving the order to compare
        // against.
        List<CachedAd> queued = new ArrayList<>(cache.getQueue(5));
        assertEquals(2, queued.size());
        CachedNativeAd first = cache.getCachedAdByPosition(5);
        // The first ad out is the head of the queue and the next is the second entry, which is the
        // first-in, first-out order the test name states.
        assertSame(queued.get(0), first);
        assertTrue(first instanceof ApiNativeAd);
        // Title and position come from the backend's ad data for position 5.
        assertEquals("Sword of Dawn", first.mTitle);
        assertEquals(5, first.adPosItem.getAdPosition());
        CachedNativeAd second = cache.getCachedAdByPosition(5);
        assertSame(queued.get(1), second);
        assertNotNull(second);
        assertNotSame(first, second);
    }

    @Test
    public void expiredAdsMoveToTheExpiredQueue() {
        BookReadAdCache cache = BookReadAdCache.getInstance();
        cache.preloadAdByAdPosition(5);
        List<CachedAd> cached = new ArrayList<>(cache.getQueue(5));
        // Moves the main looper's clock 31 minutes ahead, which the cache must treat as past the
        // ads' lifetime.
        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.MINUTES);
        cache.moveExpiredAdToExpiredAdQueue(cache.getQueue(5), 5);
        // All ads in the position-5 queue move to the expired queue in their original order, and
        // getExpiredNativeAd returns the oldest.
        assertEquals(cached, new ArrayList<>(cache.getExpiredAdQueue(5)));
        assertSame(cached.get(0), cache.getExpiredNativeAd(5));
    }

    @Test
    public void anAdWhoseTextHasABlockedKeywordIsNotCached() {
        // Counting from the value before the preload makes the check hold whatever events were
        // already recorded.
        int before = count("REMOVE_AD_CONTAION_KEY_WORD");
        BookReadAdCache cache = BookReadAdCache.getInstance();
        // The ad served for position 6 carries a blocked keyword, so the preload caches nothing
        // and records the REMOVE_AD_CONTAION_KEY_WORD event once.
        cache.preloadAdByAdPosition(6);
        assertTrue(cache.getQueue(6).isEmpty());
        assertEquals(before + 1, count("REMOVE_AD_CONTAION_KEY_WORD"));
    }

    @Test
    public void aClickOnACachedApiAdIsReportedToTheServer() {
        BookReadAdCache cache = BookReadAdCache.getInstance();
        cache.preloadAdByAdPosition(5);
        CachedNativeAd ad = cache.getCachedAdByPosition(5);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // Binds the ad into a plain container; a click on that container is what the ad reports.
        ad.bindView(activity, container, 0);
        container.performClick();
        // Reports arrive asynchronously, so the test waits for a click report and then checks that
        // an exposure report naming the ad code api-native-5 was also sent.
        StandIn.idleUntil(() -> backend.data.adReports().stream().anyMatch(report -> "click".equals(report.get("action"))));
        assertTrue(backend.data.adReports().stream().anyMatch(report -> "exposure".equals(report.get("action"))
                && "api-native-5".equals(report.get("adCodeId"))));
        assertTrue(backend.data.adReports().stream().anyMatch(report -> "click".equals(report.get("action"))));
    }

    @Test
    public void theSpecialLuckyPrizeListFollowsItsCommaSeparatedPositions() {
        LuckyPrizeAdCache cache = LuckyPrizeAdCache.getInstance();
        // After preloading both positions, getSpecialLPAdList returns one ad for each, in the
        // order 5 then 1.
        cache.preloadAdByAdPosition(5);
        cache.preloadAdByAdPosition(1);
        List<CachedNativeAd> ads = cache.getSpecialLPAdList();
        assertEquals(2, ads.size());
        assertEquals(5, ads.get(0).adPosItem.getAdPosition());
        assertEquals(1, ads.get(1).adPosItem.getAdPosition());
    }

    @Test
    public void positionsFallIntoTheirCategories() {
        // Position 5 is a book-view position and 6 is not; 27 is a lucky-prize position and 26 is
        // not.
        assertTrue(AdPosHelper.isBookViewAdPos(5));
        assertFalse(AdPosHelper.isBookViewAdPos(6));
        assertTrue(AdPosHelper.isLuckyPrizeAdPos(27));
        assertFalse(AdPosHelper.isLuckyPrizeAdPos(26));
        // Cache sizes differ by position: 121 keeps five ads, 6 keeps one.
        assertEquals(5, AdPosHelper.getMaxCacheCount(121));
        assertEquals(1, AdPosHelper.getMaxCacheCount(6));
    }

    private static int count(String eventId) {
        // Counts the recorded MobclickAgent events whose id equals eventId exactly.
        return (int) MobclickAgent.getEvents().stream().filter(eventId::equals).count();
    }
}
