package com.welvodor.breader.bookstore.view.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A grey band between rows of the detail page (list_common_divider_layout).
 */
public class DividerViewHolder extends RecyclerView.ViewHolder {
    public DividerViewHolder(View itemView) {
        super(itemView);
    }
}
