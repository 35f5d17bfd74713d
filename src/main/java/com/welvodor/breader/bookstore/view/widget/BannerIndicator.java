package com.welvodor.breader.bookstore.view.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvodor.breader.bookstore.R;

/**
 * A row of dots under a looping banner list: one dot per real item (the list's first and last
 * items are wrap copies) and the dot of the item that shows is marked.
 */
public class BannerIndicator extends LinearLayout {
    private int selectColor = 0xFF333333;
    private int selectedIndex;

    public BannerIndicator(Context context) {
        this(context, null);
    }

    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Marks the selected dot in the banner's colour. */
    public void setBannerSelectColor() {
        selectColor = getResources().getColor(R.color.main_theme_color);
        setSelectedIndex(selectedIndex);
    }

    /** Makes a dot for each item of the list's adapter and follows the item that shows. */
    public void setRecyclerView(RecyclerView recyclerView) {
        removeAllViews();
        int count = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount() - 2;
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && getChildCount() > 0) {
                    int position = ((LinearLayoutManager) view.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        setSelectedIndex((position - 1 + getChildCount()) % getChildCount());
                    }
                }
            }
        });
        setSelectedIndex(0);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == index ? selectColor : getResources().getColor(R.color.detail_indicator_normal));
            getChildAt(i).setBackground(dot);
        }
    }
}
