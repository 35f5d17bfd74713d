package com.welvodor.breader.bookshelf.request;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.request.JsonRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the bookshelf's requests to the server, which keeps the shelf: posts the parameters to
 * the path; code 100 answers success with the parsed data, any other code or a failure answers fail.
 */
abstract class BookshelfRequest extends JsonRequest {

    BookshelfRequest(String path, Map<String, String> params, DataCallback callback) {
        super(null, callback);
        this.params.putAll(params);
        post(path);
    }

    /** Parameters that name books by their comma-separated ids. */
    static Map<String, String> withBookIds(String bookIds) {
        Map<String, String> params = new HashMap<>();
        params.put("bookIds", bookIds);
        return params;
    }
}
