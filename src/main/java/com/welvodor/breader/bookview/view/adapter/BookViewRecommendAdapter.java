/*
 * Feeds a RecyclerView with rows of recommended books: onCreateViewHolder inflates the item layout
 * and the holder looks up its five views once, then onBindViewHolder fills them from the BookInfo
 * at each position and passes row taps to the listener given at construction. The adapter holds
 * the caller's list by reference, so getItemCount and binding read whatever that list contains at
 * the time they run.
 */
package com.welvodor.breader.bookview.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melrevia.common.AppContext;
import com.melrevia.common.utils.CommonUtils;
import com.welvodor.breader.bookview.R;
import com.welvodor.breader.commonlib.model.read.BookInfo;
import com.welvodor.breader.commonlib.utils.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class BookViewRecommendAdapter extends RecyclerView.Adapter<BookViewRecommendAdapter.RecommendViewHolder> {
    private Context context;
    private List<BookInfo> books = new ArrayList<BookInfo>();
    private OnItemBookClickListener listener;

    /**
     * The caller's list replaces the empty default list, and the adapter keeps that reference
     * rather than its own copy.
     */
    public BookViewRecommendAdapter(Context context, ArrayList<BookInfo> books, OnItemBookClickListener listener) {
        this.context = context;
        this.books = books;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onBindViewHolder(RecommendViewHolder holder, int position) {

        // A null entry binds nothing and sets no click listener for that row.
        final BookInfo bookInfo = books.get(position);
        if (null != bookInfo) {
            // Placeholder and error use the same vertical cover image, so a slow load and a failed
            // load look alike; the cover is drawn through a RoundedCornersTransformation built
            // from 4 dp converted to pixels.
            Glide.with(context).load(bookInfo.bookCoverUrl).
                    placeholder(com.welvodor.breader.commonlib.R.mipmap.placeholder_book_cover_vertical).
                    error(com.welvodor.breader.commonlib.R.mipmap.placeholder_book_cover_vertical).
                    bitmapTransform(new RoundedCornersTransformation(AppContext.globalContext, CommonUtils.dipToPixel(4), 0)).
                    into(holder.coverImage);

            holder.nameText.setText(bookInfo.bookName);
            holder.descText.setText(bookInfo.intro);
            // Each tag view is set to VISIBLE or GONE on every bind because holders are reused, so
            // a book without tag1 or tag2 has to hide a view that an earlier book made visible.
            if(!TextUtils.isEmpty(bookInfo.tag1)){
                holder.typeText.setVisibility(View.VISIBLE);
                holder.typeText.setText(bookInfo.tag1);
            }else{
                holder.typeText.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(bookInfo.tag2)){
                holder.hotText.setVisibility(View.VISIBLE);
                holder.hotText.setText(bookInfo.tag2);
            }else {
                holder.hotText.setVisibility(View.GONE);
            }
            
            // A new listener is set on every bind and captures this bookInfo, so a recycled row
            // reports the book it currently shows; with a null listener, taps do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener) {
                        listener.onItemBookClick(bookInfo);
                    }
                }
            });
        }
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        View view=  LayoutInflater.from(context).inflate(R.layout.dialog_recommend_item_layout, parent, false);
        return new RecommendViewHolder(view);
    }

    /**
     * Caches the view lookups so that binding does not search the row again for each item.
     */
    class RecommendViewHolder extends RecyclerView.ViewHolder {

        ImageView coverImage;
        TextView nameText;
        TextView descText;
        TextView typeText;
        TextView hotText;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_book_cover);
            nameText = (TextView) itemView.findViewById(R.id.tv_book_name);
            descText = (TextView) itemView.findViewById(R.id.tv_book_desc);
            typeText = (TextView) itemView.findViewById(R.id.tv_book_type);
            hotText = (TextView) itemView.findViewById(R.id.tv_book_hot);
        }
    }

    public interface OnItemBookClickListener {

        void onItemBookClick(BookInfo recommendModel);
    }

}
