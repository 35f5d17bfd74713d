/*
 * Inflates its layout, builds a BKBookshelfAdapter with a drag helper and, on each resume outside
 * edit mode, loads the shelf from the server; when the load fails it falls back to the copy that
 * ShelfHistoryManager kept from the last successful load. The adapter reports clicks, drags,
 * selection counts and an empty shelf back through the listener interfaces this class implements.
 * The fragment keeps its edit bar, select-all label and delete count in step with those reports.
 * The grid-or-list choice is stored in preferences and read again each time the view is created.
 */
package com.welvodor.breader.bookshelf.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.AppContext;
import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.bookshelf.R;
import com.welvodor.breader.bookshelf.log.BookshelfLogListener;
import com.welvodor.breader.bookshelf.model.BookshelfRecommendModel;
import com.welvodor.breader.bookshelf.request.BookshelfListRequest;
import com.welvodor.breader.bookshelf.request.BookshelfRecommendRequest;
import com.welvodor.breader.bookshelf.view.adapter.BKBookshelfAdapter;
import com.welvodor.breader.bookshelf.view.adapter.BookshelfSelectionListener;
import com.welvodor.breader.bookshelf.view.drag.ItemDragCallback;
import com.welvodor.breader.bookshelf.view.drag.ItemMoveListener;
import com.welvodor.breader.bookview.history.ShelfHistoryManager;
import com.welvodor.breader.commonlib.bus.HomeTabSelectEvent;
import com.welvodor.breader.commonlib.model.read.BookInfo;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.commonlib.router.service.AddBookshelfListener;
import com.welvodor.breader.commonlib.statistics.EventTracker;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The home page's bookshelf tab: the user's books as the server keeps them, as a grid or a list,
 * with the shelf's ads; edit mode selects and deletes books and drags them into a new order; an
 * empty shelf shows the server's recommendations.
 */
public class BookshelfFragment extends Fragment implements BKBookshelfAdapter.OnShelfItemListener,
        BookshelfSelectionListener, View.OnClickListener {
    /**
     * Preference key for the grid-or-list choice; false, the default, means grid.
     */
    private static final String KEY_LIST_MODE = "KEY_BOOKSHELF_LIST_MODE";
    /**
     * Serves both as the grid's column count and as the span of the full-width rows in
     * applyLayoutManager.
     */
    private static final int GRID_COLUMNS = 3;

    private BKBookshelfAdapter adapter;
    private RecyclerView listView;
    private TextView modeView;
    private TextView editView;
    private View editBar;
    private TextView selectAllView;
    private TextView deleteView;
    private boolean listMode;
    /**
     * Mirrors whether the adapter last reported everything selected, so the select-all button
     * knows which way to toggle; only allSelect and unSelect change it.
     */
    private boolean allSelected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bk_fragment_bookshelf, container, false);
        listView = root.findViewById(R.id.bookshelf_list);
        modeView = root.findViewById(R.id.bookshelf_mode);
        editView = root.findViewById(R.id.bookshelf_edit);
        editBar = root.findViewById(R.id.bookshelf_edit_bar);
        selectAllView = root.findViewById(R.id.bookshelf_select_all);
        deleteView = root.findViewById(R.id.bookshelf_delete);
        modeView.setOnClickListener(this);
        editView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        // Read before the adapter is built, because the adapter takes the mode in its constructor.
        listMode = PreferenceUtils.getPreferences(KEY_LIST_MODE, false);
        // The drag callback reports each move to DragMoves, which forwards it to the adapter; the
        // same helper goes to the adapter and is attached to the list once the adapter is set.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemDragCallback(new DragMoves()));
        adapter = new BKBookshelfAdapter(getActivity(), listMode, touchHelper, this);
        adapter.setOnShelfItemListener(this);
        adapter.addBookShelfLogFactory(new BookshelfLogListener() {
            @Override
            public void dataClick(String bookId) {
                EventTracker.onEvent(AppContext.globalContext, "BOOK_SHELF_BOOK_CLICK", "bookId", bookId);
            }
        });
        // Needs the adapter field already assigned, because the grid's span lookup asks the
        // adapter for item types.
        applyLayoutManager();
        listView.setAdapter(adapter);
        touchHelper.attachToRecyclerView(listView);
        // Starts outside edit mode, which also sets the edit and mode labels.
        showEditBar(false);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the reload while editing, so a server list cannot replace the selection or the
        // order being changed.
        if (!adapter.isEditMode()) {
            loadShelf();
        }
    }

    /** Fetches the shelf; without the server it shows the books this device saw last. */
    private void loadShelf() {
        new BookshelfListRequest(new DataCallback() {
            @Override
            public void success(Object data) {
                // The cast assumes the request delivers a List of BookInfo; the copy is what both
                // the history manager and the adapter receive.
                List<BookInfo> books = new ArrayList<>((List<BookInfo>) data);
                // Saved so that a later failed load can still show these books.
                ShelfHistoryManager.getInstance().addShelfHistoryList(books);
                showBooks(books);
            }

            @Override
            public void fail(String msg) {
                // On failure the list saved by the last successful load is shown, with no error
                // message.
                showBooks(ShelfHistoryManager.getInstance().getShelfHistoryList());
            }
        });
    }

    private void showBooks(List<BookInfo> books) {
        // The reply can arrive after the fragment has been detached; drawing is skipped then.
        if (adapter == null || !isAdded()) {
            return;
        }
        adapter.setFirstLoad(false);
        // A fresh list always closes the edit bar.
        showEditBar(false);
        // An empty shelf fetches recommendations instead of shelf ads.
        if (books.isEmpty()) {
            adapter.setNormalList(books);
            onBookshelfRecommendRefresh();
            return;
        }
        adapter.setNormalList(books);
        adapter.fetchBookshelfAd();
    }

    /** Back leaves edit mode first; true when it did. */
    public boolean onBackPressed() {
        if (adapter != null && adapter.isEditMode()) {
            finishEdit();
            return true;
        }
        return false;
    }

    public boolean isBookShelfVisiable() {
        // True only when the fragment is resumed and also marked visible to the user.
        return isResumed() && getUserVisibleHint();
    }

    /** The shelf tab shows: its ads go on. */
    public void bannerResume() {
        // Touches only the shelf rows that carry an ad object; see shelfAds.
        for (BookInfo book : shelfAds()) {
            book.bookShelfAd.adResume();
        }
    }

    /** The shelf tab is left: its ads pause. */
    public void bannerPause() {
        for (BookInfo book : shelfAds()) {
            book.bookShelfAd.adPause();
        }
    }

    /**
     * Picks from the adapter's current rows those flagged as shelf ads that hold an ad object;
     * empty while the adapter does not exist yet.
     */
    private List<BookInfo> shelfAds() {
        List<BookInfo> ads = new ArrayList<>();
        if (adapter != null) {
            for (BookInfo book : adapter.getMyChannelList()) {
                if (book.isBookShelfAd && book.bookShelfAd != null) {
                    ads.add(book);
                }
            }
        }
        return ads;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bookshelf_mode) {
            // Flips the mode, saves it, swaps the layout manager and then tells the adapter, so
            // the new layout is in place before the adapter redraws its rows.
            listMode = !listMode;
            PreferenceUtils.setPreferences(KEY_LIST_MODE, listMode);
            applyLayoutManager();
            adapter.setTypeMode(listMode);
            // The label names the mode that a tap switches to, not the current one.
            modeView.setText(listMode ? R.string.bookshelf_grid_mode : R.string.bookshelf_list_mode);
        } else if (id == R.id.bookshelf_edit) {
            if (adapter.isEditMode()) {
                finishEdit();
            } else if (!adapter.getMyChannelList().isEmpty()) {
                adapter.startEditMode();
                showEditBar(true);
            }
        } else if (id == R.id.bookshelf_select_all) {
            // The direction depends on allSelected, which the adapter's selection callbacks keep
            // up to date.
            if (allSelected) {
                adapter.unSelectAll();
            } else {
                adapter.selectAll();
            }
        } else if (id == R.id.bookshelf_delete) {
            adapter.deleteSelect();
            // deleteSelect may end edit mode itself; the delete count is reset to zero only while
            // editing continues.
            if (adapter.isEditMode()) {
                setSelectNum(0);
            }
        }
    }

    private void finishEdit() {
        adapter.finishEditMode();
        showEditBar(false);
        // Fetches the shelf ads again once the list is back in its normal state.
        adapter.fetchBookshelfAd();
    }

    private void showEditBar(boolean editing) {
        editBar.setVisibility(editing ? View.VISIBLE : View.GONE);
        editView.setText(editing ? R.string.bookshelf_done : R.string.bookshelf_edit);
        // The grid-or-list switch is hidden while editing.
        modeView.setVisibility(editing ? View.GONE : View.VISIBLE);
        modeView.setText(listMode ? R.string.bookshelf_grid_mode : R.string.bookshelf_list_mode);
        if (editing) {
            // Opening the bar always starts with nothing selected: the select-all label is reset
            // and delete shows 0 and is disabled.
            unSelect();
            setSelectNum(0);
        }
    }

    /** A grid of covers, where rows other than books, ads and the store cell take the full width; or a list. */
    private void applyLayoutManager() {
        if (listMode) {
            listView.setLayoutManager(new LinearLayoutManager(getActivity()));
            return;
        }
        GridLayoutManager grid = new GridLayoutManager(getActivity(), GRID_COLUMNS);
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: in grid mode a book, a grid ad or the lead-to-store cell takes 1 of the
                // 3 columns; every other item type takes all 3.
                int type = adapter.getItemViewType(position);
                return type == BKBookshelfAdapter.TYPE_NORMAL || type == BKBookshelfAdapter.TYPE_AD_NORMAL
                        || type == BKBookshelfAdapter.TYPE_LEAD_NORMAL_TO_STORE ? 1 : GRID_COLUMNS;
            }
        });
        listView.setLayoutManager(grid);
    }

    @Override
    public void onItemClick(View v, int position, boolean isRecommend) {
        // The position indexes the adapter's channel list directly; isRecommend is not used here.
        BookInfo book = adapter.getMyChannelList().get(position);
        Navigator.startBookViewActivity(book.getBookId(), book.getChapterNum(), "bookshelf", "bookshelf");
    }

    @Override
    public void onLongDrag(View v, int position) {
        // A long drag outside edit mode only opens the edit bar; it does not call
        // adapter.startEditMode here.
        if (editBar.getVisibility() != View.VISIBLE) {
            showEditBar(true);
        }
    }

    @Override
    public void onLeadToStore() {
        // Asks through EventBus for a home tab switch; the event carries no data.
        EventBus.getDefault().post(new HomeTabSelectEvent());
    }

    /** The app has no reading history page: the action does nothing. */
    @Override
    public void onLeadToHistory() {
    }

    @Override
    public void onEmpty() {
        // The adapter reports that its list has become empty, so the edit bar closes.
        showEditBar(false);
    }

    @Override
    public void onBookshelfRecommendRefresh() {
        new BookshelfRecommendRequest(new DataCallback() {
            @Override
            public void success(Object data) {
                // Same detach guard as showBooks; a failed fetch leaves the recommendations as
                // they were.
                if (adapter != null && isAdded()) {
                    adapter.setBookshelfRecommendModel((BookshelfRecommendModel) data);
                }
            }

            @Override
            public void fail(String msg) {
            }
        });
    }

    @Override
    public void onBookshelfRecommendItemClick(BookInfo bookInfo) {
        // On success the shelf is reloaded so the added book shows; a failure is ignored here.
        Navigator.callAddBookshelfService(getActivity(), Collections.singletonList(bookInfo.getBookId()),
                new AddBookshelfListener() {
                    @Override
                    public void onSuccess() {
                        loadShelf();
                    }

                    @Override
                    public void onFailed(String msg) {
                    }
                });
    }

    @Override
    public void setAllSelectNum(int count) {
        // The adapter reports that everything is selected, with the count.
        allSelect();
        setSelectNum(count);
    }

    @Override
    public void setUnSelectNum() {
        unSelect();
        setSelectNum(0);
    }

    @Override
    public void allSelect() {
        allSelected = true;
        selectAllView.setText(R.string.bookshelf_unselect_all);
    }

    @Override
    public void unSelect() {
        allSelected = false;
        selectAllView.setText(R.string.bookshelf_select_all);
    }

    @Override
    public void setSelectNum(int count) {
        // bookshelf_delete is a format string that takes the count; delete stays disabled at 0.
        deleteView.setText(getString(R.string.bookshelf_delete, count));
        deleteView.setEnabled(count > 0);
    }

    /** Hands each drag step to the adapter. */
    private class DragMoves implements ItemMoveListener {
        /**
         * Keeps the adapter's list order in step with each drag step; the new order is not sent to
         * the server here.
         */
        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            adapter.onItemMove(fromPosition, toPosition);
        }
    }
}
