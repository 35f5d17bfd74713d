package com.welvodor.breader.commonlib.log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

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
        if (recyclerView == null || listener == null) {
            return;
        }
        final Set<Integer> visible = new HashSet<>();
        final Runnable check = new Runnable() {
            @Override
            public void run() {
                int[] range = getVisibleRange(recyclerView.getLayoutManager());
                if (range == null) {
                    return;
                }
                Set<Integer> now = new HashSet<>();
                for (int position = range[0]; position >= 0 && position <= range[1]; position++) {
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

    /**
     * First and last visible adapter positions, or null for an unknown layout manager.
     */
    private int[] getVisibleRange(RecyclerView.LayoutManager manager) {
        if (manager instanceof LinearLayoutManager) {
            // GridLayoutManager is a LinearLayoutManager too.
            LinearLayoutManager linear = (LinearLayoutManager) manager;
            return new int[]{linear.findFirstVisibleItemPosition(), linear.findLastVisibleItemPosition()};
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) manager;
            int[] first = staggered.findFirstVisibleItemPositions(null);
            int[] last = staggered.findLastVisibleItemPositions(null);
            int min = Integer.MAX_VALUE;
            int max = -1;
            for (int p : first) {
                if (p >= 0) {
                    min = Math.min(min, p);
                }
            }
            for (int p : last) {
                max = Math.max(max, p);
            }
            return min == Integer.MAX_VALUE ? new int[]{-1, -1} : new int[]{min, max};
        }
        return null;
    }
}
