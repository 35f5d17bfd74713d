/*
 * Finds the trailer row's video player once, when the holder is made, and keeps it for the code
 * that binds the row; it starts no playback itself.
 */
package com.welvodor.breader.bookstore.view.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvodor.breader.bookstore.R;
import com.welvodor.breader.bookstore.video.BookDetialVideoPlayer;

/**
 * The detail page's trailer row (book_detial_video_item_layout).
 */
public class VideoHolder extends RecyclerView.ViewHolder {
    public final BookDetialVideoPlayer bookVideo;

    public VideoHolder(View itemView) {
        super(itemView);
        bookVideo = itemView.findViewById(R.id.book_video);
    }
}
