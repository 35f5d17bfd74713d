/*
 * Finds the recommend row's views once and fills its three slots from a book list through setData;
 * newInstance inflates the row for an adapter. Each slot is treated by position as a group whose
 * children are the cover, the name and the author.
 */
package com.welvodor.breader.bookstore.view.adapter.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welvodor.breader.bookstore.R;
import com.welvodor.breader.commonlib.model.read.BookInfo;

import java.util.List;

/**
 * Recommended books in three slots side by side (book_detail_recommend_layout), with the "change"
 * and "more" entries; slots without a book stay empty.
 */
public class VerticalRecommendBookListViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final View bookinfoLayout1;
    public final View bookinfoLayout2;
    public final View bookinfoLayout3;
    public final View refresh;
    public final View refreshLayout;
    public final View more;

    public VerticalRecommendBookListViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.tv_recommend_title);
        bookinfoLayout1 = itemView.findViewById(R.id.ll_recommend_book1);
        bookinfoLayout2 = itemView.findViewById(R.id.ll_recommend_book2);
        bookinfoLayout3 = itemView.findViewById(R.id.ll_recommend_book3);
        refresh = itemView.findViewById(R.id.iv_recommend_refresh);
        refreshLayout = itemView.findViewById(R.id.ll_recommend_refresh);
        more = itemView.findViewById(R.id.tv_recommend_more);
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself.
     */
    public static VerticalRecommendBookListViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new VerticalRecommendBookListViewHolder(inflater.inflate(R.layout.book_detail_recommend_layout, parent, false));
    }

    /** Shows the first three books: cover, name and author. */
    public void setData(Activity activity, List<BookInfo> books) {
        View[] slots = {bookinfoLayout1, bookinfoLayout2, bookinfoLayout3};
        for (int i = 0; i < slots.length; i++) {
            // INVISIBLE rather than GONE keeps an empty slot's width, so the other slots stay in
            // place. With two books, slots one and two show them and slot three is blank; with
            // five, only the first three appear. books must not be null.
            if (i >= books.size()) {
                slots[i].setVisibility(View.INVISIBLE);
                continue;
            }
            BookInfo book = books.get(i);
            // Shown again because a recycled holder may have hidden this slot on an earlier bind.
            slots[i].setVisibility(View.VISIBLE);
            // The slot must be a ViewGroup with an ImageView at child 0 and TextViews at 1 and 2,
            // or the casts throw ClassCastException.
            ViewGroup slot = (ViewGroup) slots[i];
            // The placeholder shows while the cover loads and stays if the load fails; dontAnimate
            // sets the cover without a fade.
            Glide.with(activity).load(book.bookCoverUrl).placeholder(R.mipmap.placeholder_book_cover_vertical)
                    .error(R.mipmap.placeholder_book_cover_vertical).dontAnimate().into((ImageView) slot.getChildAt(0));
            ((TextView) slot.getChildAt(1)).setText(book.bookName);
            ((TextView) slot.getChildAt(2)).setText(book.author);
        }
    }
}
