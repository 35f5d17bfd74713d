package com.welvodor.breader.bookview.request;

import android.app.Activity;
import android.text.TextUtils;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.bookview.utils.ChapterFileUtils;
import com.welvodor.breader.commonlib.db.ChapterDao;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.model.read.BookInfo;
import com.welvodor.breader.commonlib.model.read.ChapterInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches a chapter: the server answers the book's info with the chapter's (name, timestamp, ad
 * and pay flags, the URL of its text); a readable chapter's text is downloaded into its chapter
 * file and its row stored in ChapterDao, so the reader opens it from the cache. The answer handed
 * on is the BookInfo.
 */
public class ChapterRequest extends BaseRequest {
    /** The book does not exist (any more). */
    public static final int CODE_NO_BOOK = 201;
    /** The chapter asked for lies past the book's last one. */
    private static final int CODE_NO_MORE = 202;

    /** A chapter request's outcome, with the two ways a chapter can be missing. */
    public interface ChapterInfoCallback extends DataCallback {
        void noMore(String msg);

        void noBook(int rc, String msg);
    }

    /** A prefetch's outcome; onNeedPay when the chapter must be bought first. */
    public interface CacheCallback extends DataCallback {
        void onNeedPay();
    }

    private ChapterRequest(Activity activity, DataCallback callback) {
        super(activity, callback);
    }

    /** Fetches the chapter to open; showLoading 1 shows the loading dialog meanwhile. */
    public static ChapterRequest newChapterInfoRequest(String bookId, int chapterNum, boolean autoBuy, Activity activity,
                                                       int showLoading, String source, String userPath, String refreshId,
                                                       int currentChapterNum, String reportInfo, DataCallback callback) {
        Map<String, String> params = chapterParams(bookId, chapterNum, source, userPath, reportInfo);
        params.put("autoBuy", autoBuy ? "1" : "0");
        params.put("refreshId", refreshId == null ? "" : refreshId);
        params.put("currentChapterNum", String.valueOf(currentChapterNum));
        ChapterRequest request = new ChapterRequest(activity, callback);
        request.onStartTaskPost(AppConfig.getApiHost() + "/api/book/chapterInfo", params,
                showLoading == 1 ? "正文加载中....." : null);
        return request;
    }

    /** Prefetches a chapter into the cache in the background. */
    public static ChapterRequest newCacheChapterRequest(String bookId, int chapterNum, Activity activity, String source,
                                                        String userPath, int downloadLimit, String reportInfo,
                                                        CacheCallback callback) {
        Map<String, String> params = chapterParams(bookId, chapterNum, source, userPath, reportInfo);
        params.put("downloadLimit", String.valueOf(downloadLimit));
        ChapterRequest request = new ChapterRequest(activity, callback);
        request.onStartTaskPost(AppConfig.getApiHost() + "/api/book/chapterInfo", params, null);
        return request;
    }

    /** Fetches a chapter that an ad unlocks, from the purchase view's buyUrl. */
    public static ChapterRequest newAdChapterRequest(String bookId, String buyUrl, boolean forceLogin, Activity activity,
                                                     DataCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("forceLogin", forceLogin ? "1" : "0");
        ChapterRequest request = new ChapterRequest(activity, callback);
        request.onStartTaskPost(buyUrl, params, null);
        return request;
    }

    private static Map<String, String> chapterParams(String bookId, int chapterNum, String source, String userPath,
                                                     String reportInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("chapterNum", String.valueOf(chapterNum));
        params.put("source", source == null ? "" : source);
        params.put("userPath", userPath == null ? "" : userPath);
        if (!TextUtils.isEmpty(reportInfo)) {
            params.put("reportInfo", reportInfo);
        }
        return params;
    }

    private static boolean needsPay(BookInfo info) {
        return info.isPay() && !info.isFree();
    }

    @Override
    public Object onParserData(JSONObject data) throws Exception {
        if (responseCode != keyCodeSuccess) {
            return null;
        }
        BookInfo info = GsonUtils.GsonToBean(data.toString(), BookInfo.class);
        if (!needsPay(info) && !TextUtils.isEmpty(info.getChapterUrl())) {
            String path = ChapterFileUtils.getChapterPath(info.getBookId(), info.getChapterNum(), AppConfig.bzFileExtension);
            onStartDownloadChapterFile(info.getChapterUrl(), path, null);
            ChapterInfo chapter = new ChapterInfo();
            chapter.setBookID(info.getBookId());
            chapter.setChapterNum(info.getChapterNum());
            chapter.setChapterName(info.getChapterName());
            chapter.setSize((int) new File(path).length());
            chapter.setTimestamp(info.getTimestamp());
            chapter.setAd(info.isAd());
            new ChapterDao().save(chapter, info.isPay());
        }
        return info;
    }

    @Override
    public boolean onHandleCode(int code, String msg, Object data) {
        if (listener == null) {
            return true;
        }
        if (code == keyCodeSuccess) {
            if (listener instanceof CacheCallback && needsPay((BookInfo) data)) {
                ((CacheCallback) listener).onNeedPay();
            } else {
                listener.success(data);
            }
        } else if (code == CODE_NO_MORE && listener instanceof ChapterInfoCallback) {
            ((ChapterInfoCallback) listener).noMore(msg);
        } else if (code == CODE_NO_BOOK && listener instanceof ChapterInfoCallback) {
            ((ChapterInfoCallback) listener).noBook(code, msg);
        } else {
            listener.fail(msg);
        }
        return true;
    }

    @Override
    public boolean onRequestFailed(String msg) {
        if (listener != null) {
            listener.fail(msg);
        }
        return true;
    }

    @Override
    public void onRequestSuccess(Object result) {
    }

    @Override
    public void onRequestCancel() {
    }
}
