/*
 * Keeps a queue of preloaded ads for each ad position, hands those ads out to callers, and refills
 * the queues through the ad fetchers. A take goes through getQueue, which creates a missing
 * LinkedList on demand. The plain take then calls preloadAdByAdPosition, which reads the
 * position's config and requests ads up to the position's cache limit. Each request is dispatched
 * by loadAdByType. Ads built from config are offered on the main looper, fetched ads are offered
 * from the fetch callbacks, and a failed fetch falls through to the item's next node. Expired ads
 * can be moved to a second per-position queue and polled back from there.
 */
package com.welvodor.breader.commonlib.adops;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrevia.common.AppContext;
import com.melrevia.common.utils.CommonUtils;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedAd;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.adhelper.AdPosHelper;
import com.welvodor.breader.commonlib.adops.listener.DrawFeedAdListener;
import com.welvodor.breader.commonlib.adops.listener.FetchExpressCallback;
import com.welvodor.breader.commonlib.adops.listener.NativeAdFetchListener;
import com.welvodor.breader.commonlib.advertisement.nativead.ApiNativeAd;
import com.welvodor.breader.commonlib.advertisement.nativead.ZkNativeAd;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventSwitcher;

import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public abstract class BaseAdCache extends AdPreloadExecutor {
    /**
     * Bound to the main looper in the constructor. The enqueue paths post here when called off the
     * main thread, and subclasses use it for delayed work.
     */
    public Handler mHandler;
    /**
     * Live ad queues keyed by ad position. Entries are added only by createQueue and are never
     * removed from the array in this class.
     */
    private SparseArray<Queue<CachedAd>> mQueueSparseArray = new SparseArray<>();
    /**
     * Holds, under the same keys, ads that moveExpiredAdToExpiredAdQueue pulled out of the live
     * queues, until getExpiredNativeAd polls them.
     */
    private SparseArray<Queue<CachedAd>> mExpiredAdQueueArray = new SparseArray<>();

    public BaseAdCache() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Tag copied onto config items when event reporting is on. It is null here, and subclasses
     * return their own category.
     */
    protected String getAdCategory() {
        return null;
    }

    /**
     * Takes the head of the position's queue and then asks for a refill, whether or not an ad was
     * found. A non-native head is still consumed: it is logged and null is returned. If an
     * exception occurs, it is reported and whatever was polled before it is returned.
     */
    public CachedNativeAd getCachedAdByPosition(int adPosition) {
        CachedNativeAd cachedNativeAd = null;
        try {
            Queue<CachedAd> queue = getQueue(adPosition);
            if (queue == null) {
                createQueue(adPosition);
                preloadAdByAdPosition(adPosition);
                AdEventLogger.cacheAdQueueCreateException(adPosition, "getCachedAdByPosition");
                return null;
            }
            if (!queue.isEmpty()) {
                CachedAd cachedAd = queue.poll();
                if (cachedAd instanceof CachedNativeAd) {
                    cachedNativeAd = (CachedNativeAd) cachedAd;
                } else {
                    AdEventLogger.adCastExceptionEvent(cachedAd.adPosItem, false);
                }
            } else {
                //广告队列为空的监控
                EventTracker.onEvent(AppContext.globalContext, "NEW_CACHE_AD_QUEUE_IS_NULL", "adPos", String.valueOf(adPosition));
            }
            preloadAdByAdPosition(adPosition);
            return cachedNativeAd;
        } catch (Exception e) {
            EventTracker.onEvent(AppContext.globalContext, "PRELOAD_AD_TYPE_ERROR", "exception", e.getMessage());
            return cachedNativeAd;
        }
    }

    /**
     * Head-first variant of the method below.
     */
    @Nullable
    public CachedNativeAd getStrongOperationCachedAdByPosition(int adPosition,@NonNull StrongOperationAdManager.StrongOperationConfigHolder strongCfgHolder) {
        return getStrongOperationCachedAdByPosition(adPosition,false,strongCfgHolder);
    }

    /**
     * Picks an ad the holder accepts, scanning from the tail when isReverseAdOrder is set, and
     * returns null at once for a null holder. Unlike getCachedAdByPosition, no refill is requested
     * after an ad is taken, and an exception yields null rather than a partial result.
     */
    @Nullable
    public CachedNativeAd getStrongOperationCachedAdByPosition(int adPosition,boolean isReverseAdOrder,@NonNull StrongOperationAdManager.StrongOperationConfigHolder strongCfgHolder) {
        if(strongCfgHolder == null) {
            return null;
        }
        try {
            Queue<CachedAd> queue = getQueue(adPosition);
            if (queue == null) {
                createQueue(adPosition);
                preloadAdByAdPosition(adPosition);
                AdEventLogger.cacheAdQueueCreateException(adPosition, "getStrongOperationCachedAdByPosition");
                return null;
            }
            CachedNativeAd cachedNativeAd = null;
            if (!queue.isEmpty()) {
                if(isReverseAdOrder){
                    cachedNativeAd = removeBottomValidStrongOperationAdFromQueue(queue,strongCfgHolder);
                }else{
                    cachedNativeAd = removeValidStrongOperationAdFromQueue(queue,strongCfgHolder);
                }
            } else {
                //广告队列为空的监控
                EventTracker.onEvent(AppContext.globalContext, "NEW_CACHE_AD_QUEUE_IS_NULL", "adPos", String.valueOf(adPosition));
            }
            return cachedNativeAd;
        } catch (Exception e) {
            EventTracker.onEvent(AppContext.globalContext, "PRELOAD_AD_TYPE_ERROR", "exception", e.getMessage());
            return null;
        }
    }

    /**
     * Removes and returns the native ad nearest the tail that the holder accepts. Rejected ads and
     * non-native entries keep their place in the queue, and every non-native entry met is logged
     * on each scan.
     */
    public CachedNativeAd removeBottomValidStrongOperationAdFromQueue(@NonNull Queue<CachedAd> queue,
                                                                      @NonNull StrongOperationAdManager.StrongOperationConfigHolder strongCfgHolder) {
        if (queue != null && strongCfgHolder != null) {
            // Queues from createQueue are LinkedLists, which implement Deque, so they are walked
            // from tail to head. Any other Queue falls back to head order.
            Iterator<CachedAd> iterator = queue instanceof Deque
                    ? ((Deque<CachedAd>) queue).descendingIterator() : queue.iterator();
            while (iterator.hasNext()) {
                CachedAd cachedAd = iterator.next();
                if (cachedAd instanceof CachedNativeAd) {
                    CachedNativeAd cachedNativeAd = (CachedNativeAd) cachedAd;
                    // 幸运抽奖大图点位跳过 advertiserId 为 8 的广告
                    if ((AdPosHelper.isPosLuckyPrizeLargeAd(cachedNativeAd.adPosItem.adPos)
                            && cachedNativeAd.adPosItem.advertiserId == 8)
                            || !strongCfgHolder.isValidStrongOperationAd(cachedNativeAd)) {
                        continue;
                    }
                    iterator.remove();
                    return cachedNativeAd;
                }
                AdEventLogger.commonExceptionEvent("castExceptionStrongOperation", "nextCacheAd");
            }
        }
        return null;
    }

    /**
     * Like the variant above without the advertiser filter, but scanning from the head: the first
     * native ad the holder accepts is removed, and everything else keeps its place.
     */
    public CachedNativeAd removeValidStrongOperationAdFromQueue(@NonNull Queue<CachedAd> queue,
                                                                @NonNull StrongOperationAdManager.StrongOperationConfigHolder strongCfgHolder) {
        if (queue != null && strongCfgHolder != null) {
            Iterator<CachedAd> iterator = queue.iterator();
            while (iterator.hasNext()) {
                CachedAd cachedAd = iterator.next();
                if (cachedAd instanceof CachedNativeAd) {
                    CachedNativeAd cachedNativeAd = (CachedNativeAd) cachedAd;
                    if (strongCfgHolder.isValidStrongOperationAd(cachedNativeAd)) {
                        iterator.remove();
                        return cachedNativeAd;
                    }
                    continue;
                }
                AdEventLogger.commonExceptionEvent("castExceptionStrongOperation", "nextCacheAd");
            }
        }
        return null;
    }

    /**
     * Moves each non-null ad whose cache lifetime has run out into the position's expired queue,
     * keeping their order. It then asks for a refill if the live queue started empty or became
     * empty. Example: live [A expired, B, C expired] leaves live [B] and appends A then C to the
     * expired queue. A null queue is only reported.
     */
    public void moveExpiredAdToExpiredAdQueue(Queue<CachedAd> queue, int adPosition) {
        if (queue == null) {
            AdEventLogger.cacheAdQueueCreateException(adPosition, "moveExpiredAdToExpiredAdQueue");
        } else {
            if (queue.isEmpty()) {
                preloadAdByAdPosition(adPosition);
            } else {
                Iterator<CachedAd> iterator = queue.iterator();
                while (iterator.hasNext()) {
                    CachedAd ad = iterator.next();
                    // Looked up for every element, so the expired queue is created on the first
                    // element even when nothing has expired.
                    Queue<CachedAd> expiredQueue = getExpiredAdQueue(adPosition);
                    if (ad != null && ad.isCacheAdExpired()) {
                        expiredQueue.offer(ad);
                        AdEventLogger.cacheAdExpiredEvent(ad.adPosItem, ad.getCacheAdRealExpiredTime());
                        iterator.remove();
                    }
                }

                if(queue.isEmpty()){
                    preloadAdByAdPosition(adPosition);
                    EventTracker.onEvent(AppContext.globalContext,"AD_QUEUE_EMPTY_REMOVE_EXPIRED_AD", "adPosition",
                            String.valueOf(adPosition));
                }
            }
        }
    }

    /**
     * Never returns null: a missing queue is created and stored, so a plain lookup also registers
     * the position.
     */
    public Queue<CachedAd> getQueue(int adPosition) {
        Queue<CachedAd> queue = mQueueSparseArray.get(adPosition);
        if (queue == null) {
            return createQueue(adPosition);
        }
        return queue;
    }

    public Queue<CachedAd> getExpiredAdQueue(int adPosition) {
        Queue<CachedAd> queue = mExpiredAdQueueArray.get(adPosition);
        if (queue == null) {
            return createExpiredQueue(adPosition);
        }
        return queue;
    }

    /**
     * Reads the array directly, so no queue is created for an unknown position. The head is
     * removed even when it is not native, and in that case null is returned.
     */
    public CachedNativeAd getExpiredNativeAd(int adPosition) {
        Queue<CachedAd> queue = mExpiredAdQueueArray.get(adPosition);
        if (queue != null && !queue.isEmpty()) {
            CachedAd cachedAd = queue.poll();
            if(cachedAd == null){
                return null;
            }
            if(cachedAd instanceof CachedNativeAd){
                return (CachedNativeAd) cachedAd ;
            }
        }
        return null;
    }

    /**
     * 通过广告点位加载广告
     * @param adPosition
     */
    public void preloadAdByAdPosition(int adPosition){
        // Nothing is requested when the position has no config or hasData is 0. Otherwise the gap
        // between the queue size and the position's max cache count decides how many requests go
        // out.
        AdConfigModel.AdPosInfo adPosInfo = AdConfigManager.getAdPosInfo(adPosition);
        if (adPosInfo == null) {
            AdEventLogger.preloadAdNoAdDataEvent(adPosition, "adPosInfo == null");
            return;
        }

        if (adPosInfo.hasData == 0) {
            AdEventLogger.preloadAdNoAdDataEvent(adPosition, "NO_AD_POSITION_INFO_DATA");
            return;
        }

        Queue<CachedAd> queue = getQueue(adPosition);
        if (queue == null) {
            createQueue(adPosition);
            AdEventLogger.cacheAdQueueCreateException(adPosition, "preloadAdByAdPosition");
        }

        // 根据广告广告点位不同 获取可用广告点位策略不同
        int maxCacheAmount = AdPosHelper.getMaxCacheCount(adPosition);
        // 1.广告轮循策略，一次只取一个广告点，只要缓存的数量没有达到最大缓存数量就取
        if(adPosInfo.getAdAlgMode() == 1 && queue.size()< maxCacheAmount){
            // Mode 1 sends one request per call while the queue is below the limit, so the queue
            // grows by at most one ad per preload call.
            AdConfigModel.AdPosItem adPosItemAndSupplement = AdConfigManager.getAvailableAdPosItemAndSupplement(adPosition);
            // Mode and category are written onto the config item only when event reporting is
            // enabled.
            if(adPosItemAndSupplement!= null && BKEventSwitcher.enableEvent()) {
                adPosItemAndSupplement.adAlgMode = adPosInfo.getAdAlgMode();
                adPosItemAndSupplement.adCategory = getAdCategory();
            }
            // A null item from the config manager is passed on and logged as a type error inside
            // loadAdByType.
            loadAdByType(adPosition, adPosItemAndSupplement , queue);
        }else if(adPosInfo.getAdAlgMode() == 0 && queue.size()< maxCacheAmount){
            // 2.根据广告缓存数量获取可用的广告点位数量
            int missing = maxCacheAmount - queue.size();
            // Mode 0 fills the whole shortfall at once: with a max of 3 and one cached ad, missing
            // is 2 and two items are requested. Fetches complete asynchronously, so queue.size()
            // counts only ads already delivered, not requests still in flight. Any other mode
            // requests nothing.
            for(int i=0;i< missing; i++){
                AdConfigModel.AdPosItem adPosItemAndSupplement = AdConfigManager.getAvailableAdPosItemAndSupplement(adPosition);
                if(adPosItemAndSupplement!= null && BKEventSwitcher.enableEvent()) {
                    adPosItemAndSupplement.adAlgMode = adPosInfo.getAdAlgMode();
                    adPosItemAndSupplement.adCategory = getAdCategory();
                }
                loadAdByType(adPosition, adPosItemAndSupplement , queue);
            }
        }
    }

    /**
     * Routes an item by adApiType. Type 1 goes to one of three asynchronous AdManager fetchers,
     * chosen by adType 2, 5 or 7. Type 2 and types 5 or 11 build an ad object from the config item
     * itself and enqueue it at once. Any other value, or a null item, is logged and dropped.
     */
    private void loadAdByType(int adPosition, AdConfigModel.AdPosItem adPosItem, Queue<CachedAd> queue) {
        if (adPosItem == null) {
            AdEventLogger.adTypeErrorEvent(adPosItem);
            return;
        }
        int adApiType = adPosItem.adApiType;
        if (adApiType == 1) {
            int adType = adPosItem.adType;
            if (adType == 2) {
                loadNativeAd(adPosItem, queue, adPosition);
            } else if (adType == 5) {
                loadExpressNativeAd(adPosItem, queue, adPosition);
            } else if(adType == 7){
                loadDrawFeedAd(adPosItem, queue, adPosition);
            }else {
                AdEventLogger.adTypeErrorEvent(adPosItem);
            }
        } else if(adApiType == 2){
            enqueueNonNativeAd(adPosItem, queue);
        } else if(adApiType == 5
                || adApiType == 11){
            enqueueLocalAd(adPosItem, queue);
        } else {
            AdEventLogger.adTypeErrorEvent(adPosItem);
        }
    }

    /**
     * Wraps the config item in an ApiNativeAd and drops it if the keyword filter matches.
     * Otherwise it offers the ad on the main thread, posting to mHandler when called from another
     * thread so the offer runs on the main looper.
     */
    private void enqueueNonNativeAd(final AdConfigModel.AdPosItem adPosItem,
                                    final Queue<CachedAd> queue) {
        final ApiNativeAd apiNativeAd = new ApiNativeAd(adPosItem);

        if(AdKeywordFilter.checkAdContainsKeyWord(apiNativeAd)){
            return;
        }

        if(mainThread()) {
            queue.offer(apiNativeAd);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    queue.offer(apiNativeAd);
                }
            });
        }
    }

    /**
     * Same flow as enqueueNonNativeAd, using a ZkNativeAd.
     */
    private void enqueueLocalAd(final AdConfigModel.AdPosItem adPosItem, final Queue<CachedAd> queue) {
        final ZkNativeAd zkNativeAd = new ZkNativeAd(adPosItem);

        if(AdKeywordFilter.checkAdContainsKeyWord(zkNativeAd)){
            return;
        }

        if(mainThread()) {
            queue.offer(zkNativeAd);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    queue.offer(zkNativeAd);
                }
            });
        }
    }

    public boolean mainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * SparseArray.put replaces any queue already stored for the position, and ads held by that
     * earlier queue are then no longer reachable through the array.
     */
    private Queue<CachedAd> createQueue(int adPosition) {
        Queue<CachedAd> list = new LinkedList<>();
        mQueueSparseArray.put(adPosition, list);

        return list;
    }

    private Queue<CachedAd> createExpiredQueue(int adPosition) {
        Queue<CachedAd> list = new LinkedList<>();
        mExpiredAdQueueArray.put(adPosition, list);

        return list;
    }

    /**
     * On success the item is attached to the ad, and the ad is queued unless the keyword filter
     * rejects it; the success statistic is sent either way. On failure the item's next node is
     * tried, and an empty error message is replaced by a fixed placeholder before reporting.
     */
    private void loadNativeAd(final AdConfigModel.AdPosItem adPosItem, final Queue<CachedAd> queue,
                              final int adPosition) {
        AdManager.getInstance().fetchNativeAd(AppContext.globalContext, adPosItem,
                new NativeAdFetchListener() {
            @Override
            public void onFetchSucc(CachedNativeAd cachedNativeAd) {
                cachedNativeAd.adPosItem = adPosItem;
                //含有屏蔽词的广告不加入广告队列
                if(!AdKeywordFilter.checkAdContainsKeyWord(cachedNativeAd)){
                    queue.offer(cachedNativeAd);
                }
                AdManager.adStatistics("AD_BOOK_VIEW_CACHE_SUCC",
                        adPosItem);
            }

            @Override
            public void onFetchFail(int errorCode, String errorMsg, AdConfigModel.AdPosItem item) {
                loadNextNodeAd(adPosition, adPosItem, queue);
                String errorMsgNew = TextUtils.isEmpty(errorMsg) ? "未知错误" : errorMsg;
                AdManager.adStatistics("AD_BOOK_VIEW_CACHE_FAILED",
                        adPosItem, errorCode, errorMsgNew);
                if(adPosItem.adPosLocal == 5){
                    AdManager.log("拉取失败 " + adPosItem.adCodeId);
                }
            }
        });
    }

    /**
     * Sets the requested render size on the item before fetching. For the lucky-prize large
     * position, the width is the screen width minus 20dp and the height is 0.5625 of that width: a
     * 1080px screen where 20dp is 60px gives 1020 by 573, because 1020 × 0.5625 = 573.75 is
     * truncated. Other positions use 300 by 535. Successful express ads skip the keyword filter.
     */
    private void loadExpressNativeAd(final AdConfigModel.AdPosItem adPosItem, final Queue<CachedAd> queue,
                                     final int adPosition) {
        if(AdPosHelper.isPosLuckyPrizeLargeAd(adPosition)){
            int mAdWidth = (CommonUtils.getScreenWidth() - CommonUtils.dipToPixel(20.0f));
            int mAdHeight = (int) (mAdWidth * 0.5625f);
            adPosItem.localAdWidth = mAdWidth;
            adPosItem.localAdHeight = mAdHeight;
        } else {
            adPosItem.localAdWidth = 300;
            adPosItem.localAdHeight = 535;
        }

        AdManager.getInstance().fetchExpressNativeAd(AppContext.globalContext, adPosItem,
                new FetchExpressCallback() {
                    @Override
                    public void onFetchSuccess(CachedNativeAd cachedAd) {
                        cachedAd.adPosItem = adPosItem;
                        queue.offer(cachedAd);
                        AdManager.adStatistics("AD_BOOK_VIEW_CACHE_SUCC",
                                adPosItem);
                    }

                    @Override
                    public void onFetchFail(int errorCode, Object errorMsg) {
                        // Falls through to the next node, and reports the failure without the
                        // error code or message.
                        loadNextNodeAd(adPosition, adPosItem, queue);
                        AdManager.adStatistics("AD_BOOK_VIEW_CACHE_FAILED",
                                adPosItem);
                    }
                });
    }

    /**
     * Fetches with a null context. On success the ad is queued without the keyword filter, and a
     * failure behaves as in loadNativeAd.
     */
    private void loadDrawFeedAd(final AdConfigModel.AdPosItem adPosItem, final Queue<CachedAd> queue,
                                final int adPosition) {
        AdManager.getInstance().fetchDrawFeedAd(null, adPosItem,
                new DrawFeedAdListener() {
            @Override
            public void onFetchSucc(CachedNativeAd cachedNativeAd) {
                cachedNativeAd.adPosItem = adPosItem;
                queue.offer(cachedNativeAd);
                AdManager.adStatistics("AD_BOOK_VIEW_CACHE_SUCC",
                        adPosItem);
            }

            @Override
            public void onFetchFail(int errorCode, String errorMsg) {
                loadNextNodeAd(adPosition, adPosItem, queue);
                String errorMsgNew = TextUtils.isEmpty(errorMsg) ? "未知错误" : errorMsg;
                AdManager.adStatistics("AD_BOOK_VIEW_CACHE_FAILED",
                        adPosItem, errorCode, errorMsgNew);
                if(adPosItem.adPosLocal == 5){
                    AdManager.log("拉取失败 " + adPosItem.adCodeId);
                }
            }
        });
    }

    /**
     * Drives the fallback chain. Each failed fetch calls this method, which dispatches the next
     * node through loadAdByType, whose own fetch failure calls back here, until an item has no
     * next node. A null queue is replaced by a new one stored for the position.
     */
    private void loadNextNodeAd(int adPosition, @Nullable AdConfigModel.AdPosItem adPosItem, Queue<CachedAd> queue) {
        if(queue == null) {
            queue = createQueue(adPosition);
            AdEventLogger.cacheAdQueueCreateException(adPosition, "loadNextNode");
        }

        if (adPosItem != null && adPosItem.nextNodeLocal != null) {
            // Category and mode are carried over to the next node only when event reporting is on,
            // as in preloadAdByAdPosition.
            if(BKEventSwitcher.enableEvent()){
                AdConfigModel.AdPosItem nextNodeLocal = adPosItem.nextNodeLocal;
                nextNodeLocal.adCategory = adPosItem.adCategory;
                nextNodeLocal.adAlgMode = adPosItem.adAlgMode;
            }
            loadAdByType(adPosition, adPosItem.getNextNodeLocal(), queue);
        }
    }

}
