package com.welvodor.breader.bookview.request;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.commonlib.model.read.BookInfo;
import com.welvodor.breader.commonlib.request.JsonRequest;

import org.json.JSONObject;

/**
 * A locked chapter's purchase info (chapter id, price, the user's balance) as a BookInfo, without
 * downloading its text.
 */
public class ChapterBuyTask extends JsonRequest {
    public ChapterBuyTask(String bookId, int chapterNum, Activity activity, DataCallback listener) {
        super(activity, listener);
        params.put("bookId", bookId);
        params.put("chapterNum", String.valueOf(chapterNum));
        post("/api/book/chapterInfo");
    }

    @Override
    public Object onParserData(JSONObject data) {
        return GsonUtils.GsonToBean(data.toString(), BookInfo.class);
    }
}
