package com.welvodor.breader.bookstore.request;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.bookstore.model.BookDetailModel;
import com.welvodor.breader.bookstore.R;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.request.JsonRequest;

import java.util.Collections;

import org.json.JSONObject;

/**
 * A book's detail page: the book, its comments and recommendations; answers a BookDetailModel.
 */
public class BookDetailRequest extends JsonRequest {
    public BookDetailRequest(Activity activity, String bookId, String source, String userPath, String refreshId, boolean showLoading, String reportInfo, DataCallback listener) {
        super(activity, listener);
        params.put("bookId", bookId);
        params.put("source", source);
        params.put("userPath", userPath);
        params.put("refreshId", refreshId);
        params.put("reportInfo", reportInfo);
        // Values the page does not have are left out rather than sent as "null".
        params.values().removeAll(Collections.singleton(null));
        // showLoading shows the progress dialog while the page waits.
        onStartTaskPost(AppConfig.getApiHost() + "/api/book/detail", params,
                showLoading ? activity.getString(R.string.launch_loading) : "");
    }

    @Override
    public Object onParserData(JSONObject data) throws Exception {
        return GsonUtils.GsonToBean(data.toString(), BookDetailModel.class);
    }
}
