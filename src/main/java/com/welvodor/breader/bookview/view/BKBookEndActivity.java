/*
 * Builds the end-of-book screen from the BookInfo and userPath in its launch intent, then asks the
 * server for recommendations and lists them when they arrive. Tapping one opens it in the reader
 * and closes this screen.
 */
package com.welvodor.breader.bookview.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.bookview.R;
import com.welvodor.breader.bookview.request.RecommendBooksRequest;
import com.welvodor.breader.bookview.view.adapter.BookViewRecommendAdapter;
import com.welvodor.breader.commonlib.model.read.BookInfo;
import com.welvodor.breader.commonlib.router.Navigator;

import java.util.ArrayList;

/**
 * The page after a book's last chapter: the book's end and the books recommended after it; opening
 * one starts reading it.
 */
public class BKBookEndActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bk_book_end_layout);
        // The intent must carry a bookInfo extra: its name fills the title and its id keys the
        // recommendation request.
        BookInfo bookInfo = getIntent().getParcelableExtra("bookInfo");
        final String userPath = getIntent().getStringExtra("userPath");
        ((TextView) findViewById(R.id.book_end_title)).setText(getString(R.string.book_end_title, bookInfo.getBookName()));
        final RecyclerView list = (RecyclerView) findViewById(R.id.book_end_recommend_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The 0 is sent as newUser; on success the data is the ArrayList of BookInfo that
        // RecommendBooksRequest parses from recommendList.
        new RecommendBooksRequest(this, 0, bookInfo.getBookId(), new DataCallback() {
            @Override
            public void success(Object data) {
                list.setAdapter(new BookViewRecommendAdapter(BKBookEndActivity.this, (ArrayList<BookInfo>) data,
                        new BookViewRecommendAdapter.OnItemBookClickListener() {
                            @Override
                            public void onItemBookClick(BookInfo book) {
                                // The picked book opens at chapter 0 with source "bookEnd" and
                                // carries on the userPath this screen was started with.
                                Navigator.startBookViewActivity(book.getBookId(), 0, "bookEnd", userPath);
                                finish();
                            }
                        }));
            }

            // A failed request leaves the list without an adapter, so the screen shows only the
            // title.
            @Override
            public void fail(String msg) {
            }
        });
    }
}
