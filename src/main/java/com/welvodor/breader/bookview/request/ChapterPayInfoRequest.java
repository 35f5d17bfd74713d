package com.welvodor.breader.bookview.request;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.bookview.model.BatchListInfo;
import com.welvodor.breader.commonlib.request.JsonRequest;

import org.json.JSONObject;

/**
 * The batch purchase offers from a chapter on, the book's price and the balance, as a BatchListInfo.
 */
public class ChapterPayInfoRequest extends JsonRequest {
    public ChapterPayInfoRequest(Activity activity, String bookId, int chapterNum, DataCallback listener) {
        super(activity, listener);
        params.put("bookId", bookId);
        params.put("chapterNum", String.valueOf(chapterNum));
        post("/api/book/chapterPayInfo");
    }

    @Override
    public Object onParserData(JSONObject data) {
        return GsonUtils.GsonToBean(data.toString(), BatchListInfo.class);
    }
}
