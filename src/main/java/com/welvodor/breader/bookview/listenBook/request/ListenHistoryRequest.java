package com.welvodor.breader.bookview.listenBook.request;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.request.JsonRequest;

/**
 * Tells the server where the user is listening in a book: the chapter and the offset in it.
 */
public class ListenHistoryRequest extends JsonRequest {
    public ListenHistoryRequest(String bookId, int chapterNum, int offset, DataCallback listener) {
        super(null, listener);
        params.put("bookId", bookId);
        params.put("chapterNum", String.valueOf(chapterNum));
        params.put("offset", String.valueOf(offset));
        post("/api/listen/history/add");
    }
}
