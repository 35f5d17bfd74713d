package com.welvodor.breader.bookview;

import android.view.View;
import android.widget.Toast;

import com.welvodor.breader.commonlib.external.BKBaseFragmentActivity;

/**
 * Base of the screens a book can be listened to over (home page, book detail, reader): while a
 * book plays, the listen bar shows over the screen; it also offers the home page's press back
 * again to exit.
 */
public abstract class BKBaseListenFragmentActivity extends BKBaseFragmentActivity {

    /** Two back presses within this time exit. */
    private static final long EXIT_INTERVAL = 2000L;

    /** True on the reader screen. */
    protected boolean isBookView;
    private long mLastBackPressTime;
    private View mListenFloatView;

    /**
     * True when back was pressed a second time within two seconds; the first press only says
     * that another one exits.
     */
    protected boolean pressAgainToExit() {
        long now = System.currentTimeMillis();
        if (now - mLastBackPressTime < EXIT_INTERVAL) {
            return true;
        }
        mLastBackPressTime = now;
        Toast.makeText(this, R.string.listen_press_again_to_exit, Toast.LENGTH_SHORT).show();
        return false;
    }

    /** Shows the listen bar again, where a book is playing. */
    public void showListenFloatView() {
        if (mListenFloatView != null) {
            mListenFloatView.setVisibility(View.VISIBLE);
        }
    }

    /** Hides the listen bar, e.g. while the reader's menu covers it. */
    public void hideListenFloatView() {
        if (mListenFloatView != null) {
            mListenFloatView.setVisibility(View.GONE);
        }
    }
}
