package com.welvodor.breader.bookshelf.view.ad;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.welvodor.breader.commonlib.adops.AdManager;
import com.welvodor.breader.commonlib.adops.listener.NativeAdFetchListener;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.model.read.BookInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bookshelf's ads: position 238 is the shelf's first slot and 239 its second. Each fetch
 * goes through the ad framework; the ad it loads is wrapped as a shelf entry and kept as the
 * position's backup, which stands in for a later failed fetch and fills the slot by default.
 */
public class BookShelfAdManager {
    private static final int[] POSITIONS = {238, 239};
    private static final BookShelfAdManager INSTANCE = new BookShelfAdManager();

    private final Map<Integer, BookInfo> backUpAds = new HashMap<>();

    /** Told of each position's fetch. */
    public interface AdFetchCallback {
        void onFetchBookShelfAdFail(int position_id, @Nullable AdConfigModel.AdPosItem adPosItem);

        void onFetchBookShelfAdSuccess(int position_id, BookInfo bookInfo);
    }

    private BookShelfAdManager() {
    }

    public static BookShelfAdManager getInstance() {
        return INSTANCE;
    }

    /** Fetches an ad for each of the shelf's positions, as long as the shelf holds anything. */
    public void fetchBookShelfAd(List<BookInfo> bookList, Activity activity, final AdFetchCallback callback) {
        if (bookList == null || bookList.isEmpty()) {
            return;
        }
        for (final int position : POSITIONS) {
            final AdConfigModel.AdPosItem adPosItem = AdConfigManager.getAvailableAdPosItemAndSupplement(position);
            if (adPosItem == null) {
                callback.onFetchBookShelfAdFail(position, null);
                continue;
            }
            AdManager.getInstance().fetchNativeAd(activity, adPosItem, new NativeAdFetchListener() {
                @Override
                public void onFetchSucc(CachedNativeAd cachedNativeAd) {
                    BookInfo entry = adEntry(cachedNativeAd);
                    synchronized (backUpAds) {
                        backUpAds.put(position, entry);
                    }
                    callback.onFetchBookShelfAdSuccess(position, entry);
                }

                @Override
                public void onFetchFail(int errorCode, String errorMsg, AdConfigModel.AdPosItem failedItem) {
                    callback.onFetchBookShelfAdFail(position, failedItem != null ? failedItem : adPosItem);
                }
            });
        }
    }

    /** The last ad loaded for the position, or null. */
    @Nullable
    public BookInfo getBackUpBookInfoAd(int position_id) {
        synchronized (backUpAds) {
            return backUpAds.get(position_id);
        }
    }

    /** The position's slot before its fetch has answered: its last ad, else an empty ad entry. */
    public BookInfo getDefaultBookInfoAd(int position_id) {
        BookInfo backUp = getBackUpBookInfoAd(position_id);
        return backUp != null ? backUp : adEntry(null);
    }

    private static BookInfo adEntry(@Nullable CachedNativeAd ad) {
        BookInfo entry = new BookInfo();
        entry.isBookShelfAd = true;
        entry.bookShelfAd = ad;
        if (ad != null) {
            entry.bookName = ad.mTitle;
            entry.bookCoverUrl = TextUtils.isEmpty(ad.mContentImg) ? ad.mIconUrl : ad.mContentImg;
        }
        return entry;
    }
}
