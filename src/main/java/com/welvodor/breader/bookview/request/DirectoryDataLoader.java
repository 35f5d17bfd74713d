package com.welvodor.breader.bookview.request;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.model.read.BookDirectoryList;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Loads one page of a book's catalogue as a BookDirectoryList: the chapters from chapterNum on,
 * or with isBack the page of chapters just before chapterNum.
 */
public class DirectoryDataLoader extends BaseRequest {
    /** Chapters a page. */
    public static final int PAGE_SIZE = 50;

    public DirectoryDataLoader(Activity activity, String bookId, int chapterNum, boolean isBack, boolean showLoading,
                               DataCallback callback) {
        super(activity, callback);
        Map<String, String> params = new HashMap<>();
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

    @Override
    public boolean onHandleCode(int code, String msg, Object data) {
        if (listener != null) {
            if (code == keyCodeSuccess) {
                listener.success(data);
            } else {
                listener.fail(msg);
            }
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
