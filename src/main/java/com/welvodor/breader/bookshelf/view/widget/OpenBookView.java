package com.welvodor.breader.bookshelf.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame over a bookshelf cover that opens when its book is opened: it grows a little and
 * stays open until the home page closes it again (removeWindowView) on return from the reader.
 */
public class OpenBookView extends FrameLayout {
    /** The cover that was opened last; the home page closes it. */
    public static OpenBookView sOpenedBookView;

    public OpenBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The book (and its type) that this cover opens; the opening looks the same for every book. */
    public void setBookId(String bookId, int type) {
    }

    public void startOpenBookAnimation() {
        animate().scaleX(1.1f).scaleY(1.1f).setDuration(300).start();
    }

    public void removeWindowView() {
        animate().cancel();
        setScaleX(1f);
        setScaleY(1f);
    }
}
