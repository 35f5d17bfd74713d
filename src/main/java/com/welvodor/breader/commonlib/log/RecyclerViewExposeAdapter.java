package com.welvodor.breader.commonlib.log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * Watches a RecyclerView and tells a listener which item positions come into view and which
 * leave it, after each scroll and layout, so item exposures can be counted.
 */
public class RecyclerViewExposeAdapter {

    private static RecyclerViewExposeAdapter sInstance;

    public static RecyclerViewExposeAdapter getInstance() {
        if (sInstance == null) {
            synchronized (RecyclerViewExposeAdapter.class) {
                if (sInstance == null) {
                    sInstance = new RecyclerViewExposeAdapter();
                }
            }
        }
        return sInstance;
    }

    /**
     * Starts watching the list. Each position is reported visible once when it enters the screen
     * and not visible once when it leaves.
     */
    public void setRecyclerItemExposeListener(final RecyclerView recyclerView, final OnItemExposeListener listener) {
        final Set<Integer> visible = new HashSet<>();
        final Runnable check = new Runnable() {
            @Override
            public void run() {
                if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int last = manager.findLastVisibleItemPosition();
                Set<Integer> now = new HashSet<>();
                for (int position = manager.findFirstVisibleItemPosition(); position >= 0 && position <= last; position++) {
                    now.add(position);
                }
                for (Integer position : new HashSet<>(visible)) {
                    if (!now.contains(position)) {
                        visible.remove(position);
                        listener.onItemViewVisible(false, position);
                    }
                }
                for (Integer position : now) {
                    if (visible.add(position)) {
                        listener.onItemViewVisible(true, position);
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                check.run();
            }
        });
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                check.run();
            }
        });
    }
}
