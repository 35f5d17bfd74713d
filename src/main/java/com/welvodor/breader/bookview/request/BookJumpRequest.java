/*
 * Posts the book id and a percentage to the jump endpoint and parses the answer into a BookInfo
 * for the callback, keeping a missing book apart from other failures.
 */
package com.welvodor.breader.bookview.request;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.commonlib.model.read.BookInfo;
import com.welvodor.breader.commonlib.request.JsonRequest;

import org.json.JSONObject;

/**
 * The chapter at a percentage of the book (the menu's progress bar) as a BookInfo.
 */
public class BookJumpRequest extends JsonRequest {
    /** A jump's outcome; noBook when the book is gone. */
    public interface Callback extends DataCallback {
        void noBook(int rc, String msg);
    }

    public BookJumpRequest(String bookId, float percent, Activity activity, Callback callback) {
        super(activity, callback);
        params.put("bookId", bookId);
        // The float goes as its decimal text; for example, 0.5f becomes "0.5".
        params.put("percent", String.valueOf(percent));
        post("/api/book/jump");
    }

    @Override
    public Object onParserData(JSONObject data) {
        return GsonUtils.GsonToBean(data.toString(), BookInfo.class);
    }

    @Override
    public boolean onHandleCode(int code, String msg, Object data) {
        // Code 201 goes to noBook and returns true, so the base handling is skipped; any other
        // code, success included, goes on to JsonRequest.
        if (code == ChapterRequest.CODE_NO_BOOK && listener != null) {
            ((Callback) listener).noBook(code, msg);
            return true;
        }
        return super.onHandleCode(code, msg, data);
    }
}
