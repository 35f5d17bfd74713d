package com.welvodor.breader.bookview.request;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.model.read.BookDirectoryList;
import com.welvodor.breader.commonlib.request.JsonRequest;

import org.json.JSONObject;

/**
 * Loads one page of a book's catalogue as a BookDirectoryList: the chapters from chapterNum on,
 * or with isBack the page of chapters just before chapterNum.
 */
public class DirectoryDataLoader extends JsonRequest {
    /** Chapters a page. */
    private static final int PAGE_SIZE = 50;

    public DirectoryDataLoader(Activity activity, String bookId, int chapterNum, boolean isBack, boolean showLoading,
                               DataCallback callback) {
        super(activity, callback);
        params.put("bookId", bookId);
        params.put("chapterNum", String.valueOf(chapterNum));
        params.put("isBack", isBack ? "1" : "0");
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        onStartTaskPost(AppConfig.getApiHost() + "/api/book/directory", params, showLoading ? "加载中..." : null);
    }

    @Override
    public Object onParserData(JSONObject data) {
        return GsonUtils.GsonToBean(data.toString(), BookDirectoryList.class);
    }
}
