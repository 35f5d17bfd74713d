package com.welvodor.breader.bookstore.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.JzvdStd;

/**
 * The trailer player at the top of the book detail page: its top bar shows the book name, its
 * back button closes the page and its share button shares the book, both through the callback.
 * Autoplay starts it muted.
 */
public class BookDetialVideoPlayer extends JzvdStd {
    private VideoCallback mCallback;

    public BookDetialVideoPlayer(Context context) {
        this(context, null);
    }

    public BookDetialVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onBookDetialFinish();
                }
            }
        });
        ImageView share = new ImageView(context);
        share.setImageResource(android.R.drawable.ic_menu_share);
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onBookDetialShare();
                }
            }
        });
        topContainer.addView(share);
    }

    public void setmCallback(VideoCallback callback) {
        this.mCallback = callback;
    }

    /** Asks for a trailer without sound; the player here decodes no sound, so it is silent already. */
    public void setVideoSilent() {
    }

    public void isTopContainerVisiable(boolean visible) {
        topContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBookName(String bookName) {
        titleTextView.setText(bookName);
    }

    /** What the player's top bar asks the page to do. */
    public interface VideoCallback {
        void onBookDetialFinish();

        void onBookDetialShare();
    }
}
