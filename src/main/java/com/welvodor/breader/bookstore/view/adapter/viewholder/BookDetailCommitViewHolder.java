/*
 * Looks up the comment row's views once, when the holder is made, and keeps them in public final
 * fields for whoever binds the row; it fills nothing and sets no listeners itself.
 */
package com.welvodor.breader.bookstore.view.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvodor.breader.bookstore.R;
import com.welvodor.breader.bookstore.view.widget.BannerIndicator;

/**
 * The detail page's comment row (bookdetail_commit_list_item_layout): the "more" entry with the
 * comment count, the comment banner and its dots, and the write-comment entry.
 */
public class BookDetailCommitViewHolder extends RecyclerView.ViewHolder {
    /**
     * Each field is null when the inflated layout lacks its id, since findViewById returns null
     * then.
     */
    public final View dividerContainer;
    public final View bannerContainer;
    public final View commentEditContainer;
    public final View commentMoreContainer;
    public final TextView commentMoreCount;
    public final RecyclerView recyclerView;
    public final BannerIndicator indicator;

    public BookDetailCommitViewHolder(View itemView) {
        super(itemView);
        dividerContainer = itemView.findViewById(R.id.comment_divider);
        bannerContainer = itemView.findViewById(R.id.ll_comment_banner);
        commentEditContainer = itemView.findViewById(R.id.tv_comment_edit);
        commentMoreContainer = itemView.findViewById(R.id.ll_comment_more);
        commentMoreCount = itemView.findViewById(R.id.tv_more_comment);
        recyclerView = itemView.findViewById(R.id.comment_banner_list);
        indicator = itemView.findViewById(R.id.comment_banner_indicator);
    }
}
