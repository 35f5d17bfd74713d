package com.welvodor.breader.bookview.request;

import com.welvodor.breader.commonlib.request.JsonRequest;

/**
 * Records that a new user opened one of the books recommended to new users.
 */
public class NewUserBookRecorder extends JsonRequest {
    public NewUserBookRecorder(String bookId) {
        super(null, null);
        params.put("bookId", bookId);
        post("/api/launch/newUserBookRead");
    }
}
