package com.welvodor.breader.commonlib.view.guide;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Finds the views a guide highlights.
 */
public class ViewGetter {

    /**
     * The item view laid out at the adapter position, or null while it is not on screen.
     */
    public static View getFromRecyclerView(RecyclerView recyclerView, int position) {
        if (recyclerView == null) {
            return null;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return null;
        }
        return layoutManager.findViewByPosition(position);
    }
}
