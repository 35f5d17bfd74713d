package com.welvodor.breader.bookstore.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melrevia.common.AppContext;
import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.bookstore.R;
import com.welvodor.breader.bookstore.model.StoreChannel;
import com.welvodor.breader.bookstore.request.StoreChannelRequest;
import com.welvodor.breader.commonlib.model.read.BookInfo;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.commonlib.statistics.EventReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookstore tab: the server's channels as tabs over the chosen channel's books; a book opens
 * its detail page.
 */
public class BookstoreFragment extends Fragment {
    private LinearLayout channelTabs;
    private LinearLayout bookList;
    private List<StoreChannel> channels = new ArrayList<>();
    /** The channel shown, or the one asked for before the channels came. */
    private String currentChannelId;
    private List<BookInfo> shownBooks = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bookstore_fragment, container, false);
        channelTabs = view.findViewById(R.id.bookstore_channels);
        bookList = view.findViewById(R.id.bookstore_books);
        new StoreChannelRequest(getActivity(), null, new DataCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void success(Object data) {
                if (data != null && isAdded()) {
                    channels = (List<StoreChannel>) data;
                    showChannel();
                }
            }

            @Override
            public void fail(String msg) {
            }
        });
        return view;
    }

    /** Shows the first channel. */
    public void jumpFragment() {
        jumpFragment(channels.isEmpty() ? null : channels.get(0).channelId);
    }

    /** Shows the channel of this id; asked for before the channels came, it shows when they come. */
    public void jumpFragment(String channelId) {
        currentChannelId = channelId;
        if (bookList != null && !channels.isEmpty()) {
            showChannel();
        }
    }

    /** Reports the shown channel's books as seen, as the user leaves the tab. */
    public void exposureBookStoreBooksUnExcludeBanner() {
        reportExposure("BOOKSTORE_BOOK_EXPOSURE", shownBooks);
    }

    private void showChannel() {
        if (channels.isEmpty()) {
            return;
        }
        StoreChannel current = channels.get(0);
        for (StoreChannel channel : channels) {
            if (channel.channelId.equals(currentChannelId)) {
                current = channel;
            }
        }
        currentChannelId = current.channelId;
        channelTabs.removeAllViews();
        for (final StoreChannel channel : channels) {
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.bookstore_channel_tab, channelTabs, false);
            tab.setText(channel.name);
            tab.setSelected(channel == current);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpFragment(channel.channelId);
                }
            });
            channelTabs.addView(tab);
        }
        bookList.removeAllViews();
        shownBooks = current.books;
        addBooks(getLayoutInflater(), bookList, current.books, "bookstore");
    }

    /** Adds a row for each book to the list; a tap on one opens its detail page. */
    static void addBooks(LayoutInflater inflater, LinearLayout list, List<BookInfo> books, final String source) {
        for (final BookInfo book : books) {
            View row = inflater.inflate(R.layout.bookstore_book_item, list, false);
            ((TextView) row.findViewById(R.id.bookstore_book_name)).setText(book.bookName);
            ((TextView) row.findViewById(R.id.bookstore_book_author)).setText(book.author);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.startBookDetailActivity(book.bookId, source, source);
                }
            });
            list.addView(row);
        }
    }

    /** Reports these books as seen under this event, with their ids. */
    static void reportExposure(String event, List<BookInfo> books) {
        List<String> bookIds = new ArrayList<>();
        for (BookInfo book : books) {
            bookIds.add(book.bookId);
        }
        if (!bookIds.isEmpty()) {
            EventReporter.onEvent(AppContext.globalContext, event, "bookIds", TextUtils.join(",", bookIds));
        }
    }
}
