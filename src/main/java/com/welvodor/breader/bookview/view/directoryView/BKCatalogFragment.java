/*
 * Shows a book's chapter list that grows a page at a time in both directions. The first load
 * starts three chapters before startChapter, never below chapter 1. After that, scrolling to the
 * bottom or top fetches the page after the last loaded chapter or before the first one. `chapters`
 * keeps book order, and `shown` is the adapter's copy, reversed while descending. A single
 * `loading` flag lets only one request run at a time. After the first page it scrolls to
 * startChapter and asks the callback for an ad. A tap opens the chapter through the callback.
 */
package com.welvodor.breader.bookview.view.directoryView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.bookview.R;
import com.welvodor.breader.bookview.request.DirectoryDataLoader;
import com.welvodor.breader.bookview.view.directoryView.adapter.BKCatalogAdapter;
import com.welvodor.breader.commonlib.bus.ChangeChapterOrderEvent;
import com.welvodor.breader.commonlib.model.read.BookDirectoryInfo;
import com.welvodor.breader.commonlib.model.read.BookDirectoryList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The catalogue page of BKCatalogMarkFragment: the book's chapters from a little before the start
 * chapter, a page more loaded at either end as the list reaches it; from the reader the current
 * chapter is marked. A tap opens the chapter; ChangeChapterOrderEvent reverses the order.
 */
public class BKCatalogFragment extends Fragment {

    /**
     * Set only by getInstance, because a callback cannot go into a Bundle. After the fragment is
     * recreated, onCreate takes it from the parent BKCatalogMarkFragment instead.
     */
    private CatalogMarkCallback listener;
    private String bookId;
    private int startChapter;
    private boolean fromBookActivity;

    /** The loaded chapters in book order; shown reversed while descending. */
    private final List<BookDirectoryInfo> chapters = new ArrayList<>();
    /**
     * This is the list the adapter holds. It is cleared and refilled in place, so the adapter
     * keeps the same reference.
     */
    private final List<BookDirectoryInfo> shown = new ArrayList<>();
    /**
     * Starts false (ascending) and flips on each ChangeChapterOrderEvent.
     */
    private boolean descending;
    /**
     * Reset in both success and fail, so a failed request does not block later loads.
     */
    private boolean loading;
    /**
     * Set once a forward page comes back empty. The backward end is detected from chapter 1
     * instead.
     */
    private boolean noMoreAfter;
    private BKCatalogAdapter adapter;
    private RecyclerView recyclerView;

    private static final String ARG_BOOK_ID = "bookId";
    private static final String ARG_START_CHAPTER = "startChapter";
    private static final String ARG_FROM_BOOK_ACTIVITY = "fromBookActivity";

    /**
     * Values go into the fields for immediate use and into the arguments so onCreate can restore
     * them after the system recreates the fragment.
     */
    public static BKCatalogFragment getInstance(CatalogMarkCallback listener, String bookId, int startChapter,
                                                boolean fromBookActivity) {
        BKCatalogFragment fragment = new BKCatalogFragment();
        fragment.listener = listener;
        fragment.bookId = bookId;
        fragment.startChapter = startChapter;
        fragment.fromBookActivity = fromBookActivity;
        Bundle args = new Bundle();
        args.putString(ARG_BOOK_ID, bookId);
        args.putInt(ARG_START_CHAPTER, startChapter);
        args.putBoolean(ARG_FROM_BOOK_ACTIVITY, fromBookActivity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            bookId = args.getString(ARG_BOOK_ID);
            startChapter = args.getInt(ARG_START_CHAPTER);
            fromBookActivity = args.getBoolean(ARG_FROM_BOOK_ACTIVITY);
        }
        if (listener == null && getParentFragment() instanceof BKCatalogMarkFragment) {
            listener = ((BKCatalogMarkFragment) getParentFragment()).listener;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bk_catalog_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_catalog);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BKCatalogAdapter(shown, startChapter, fromBookActivity, new BKCatalogAdapter.OnCatalogItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A tap reported for a row that is no longer in `shown` is ignored.
                if (listener != null && position >= 0 && position < shown.size()) {
                    listener.openCatalog(bookId, shown.get(position).getChapterNum());
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // The bottom check runs first. At the bottom, later chapters load when ascending
                // and earlier ones when descending, because the descending list ends with the
                // earliest chapter loaded.
                if (!rv.canScrollVertically(1)) {
                    load(!descending);
                } else if (!rv.canScrollVertically(-1)) {
                    load(descending);
                }
            }
        });
        // The first load: with startChapter 10 it starts at chapter 7, and with startChapter 2 it
        // starts at chapter 1.
        load(true);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed only between onStart and onStop, so an order change posted while the fragment
        // is stopped does not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeChapterOrder(ChangeChapterOrderEvent event) {
        // Rebuilds `shown` in the new order and jumps to its new first row.
        descending = !descending;
        show();
        recyclerView.scrollToPosition(0);
    }

    /** Loads the page after the last chapter loaded (forward) or the one before the first. */
    private void load(final boolean forward) {
        boolean first = chapters.isEmpty();
        // A load is skipped when another request is running, when forward paging has already hit
        // the end, or when going backward before anything is loaded or with chapter 1 already
        // first.
        if (loading || (forward && noMoreAfter) || (!forward && (first || chapters.get(0).getChapterNum() <= 1))) {
            return;
        }
        loading = true;
        // Forward starts after the last loaded chapter, so a last chapter of 26 gives 27. Backward
        // passes the first loaded chapter's own number with the reverse flag set.
        int from = first ? Math.max(1, startChapter - 3)
                : forward ? chapters.get(chapters.size() - 1).getChapterNum() + 1 : chapters.get(0).getChapterNum();
        new DirectoryDataLoader(getActivity(), bookId, from, !forward, false, new DataCallback() {
            @Override
            public void success(Object data) {
                loading = false;
                List<BookDirectoryInfo> page = ((BookDirectoryList) data).getList();
                if (page == null || page.isEmpty()) {
                    // An empty backward page changes nothing, so reaching the top again retries
                    // it.
                    noMoreAfter |= forward;
                    return;
                }
                // Forward pages are appended and backward pages are inserted at the front. This
                // keeps `chapters` in book order as long as each page arrives in book order.
                chapters.addAll(forward ? chapters.size() : 0, page);
                show();
                // `first` was captured before the request, so the scroll and the ad happen only
                // after the first successful, non-empty page.
                if (first) {
                    scrollToStartChapter();
                    if (listener != null) {
                        listener.showAd();
                    }
                }
            }

            @Override
            public void fail(String msg) {
                // Only the flag is cleared, so the next scroll to an edge retries the request.
                loading = false;
            }
        });
    }

    private void show() {
        // The copy is rebuilt in full each time, so the adapter always matches `chapters` and the
        // current order.
        shown.clear();
        shown.addAll(chapters);
        if (descending) {
            Collections.reverse(shown);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Searches only the loaded rows. If startChapter is not among them, nothing scrolls. An offset
     * of 0 puts the matching row at the top.
     */
    private void scrollToStartChapter() {
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i).getChapterNum() == startChapter) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }
}
