/*
 * Posts to the recommend path with no parameters as soon as it is constructed. It wraps the books
 * found under "bookInfoList" in a BookshelfRecommendModel, which the bookshelf fragment hands to
 * its adapter.
 */
package com.welvodor.breader.bookshelf.request;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.bookshelf.model.BookshelfRecommendModel;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Fetches the books recommended for an empty bookshelf; answers a BookshelfRecommendModel.
 */
public class BookshelfRecommendRequest extends BookshelfRequest {

    public BookshelfRecommendRequest(DataCallback callback) {
        super("/api/bookshelf/recommend", new HashMap<String, String>(), callback);
    }

    @Override
    public Object onParserData(JSONObject data) {
        BookshelfRecommendModel model = new BookshelfRecommendModel();
        model.bookInfoList = books(data, "bookInfoList");
        return model;
    }
}
