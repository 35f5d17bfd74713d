package com.welvodor.breader.bookview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrevia.common.utils.CommonUtils;
import com.welvodor.breader.bookview.listenBook.ListenBookActivity;
import com.welvodor.breader.bookview.listenBook.manager.TtsManager;
import com.welvodor.breader.commonlib.external.BKBaseFragmentActivity;

/**
 * Base of the screens a book can be listened to over (home page, book detail, reader): while a
 * book is listened to, the listen bar shows over the screen's bottom (the book's cover and name,
 * play/pause, close; a tap opens the listen page); it also offers the home page's press back again to exit.
 */
public abstract class BKBaseListenFragmentActivity extends BKBaseFragmentActivity {

    /** Two back presses within this time exit. */
    private static final long EXIT_INTERVAL = 2000L;

    /** Set by the reader screen; nothing here tells the two apart by it. */
    protected boolean isBookView;
    private long mLastBackPressTime;
    private View mListenFloatView;
    /** The screen asked for the bar to stay hidden (e.g. under the reader's menu). */
    private boolean mListenFloatHidden;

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
        CommonUtils.showToast(getString(R.string.listen_press_again_to_exit), false);
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateListenFloatView();
    }

    /** Shows the listen bar again, where a book is listened to. */
    public void showListenFloatView() {
        mListenFloatHidden = false;
        updateListenFloatView();
    }

    /** Hides the listen bar, e.g. while the reader's menu covers it. */
    public void hideListenFloatView() {
        mListenFloatHidden = true;
        updateListenFloatView();
    }

    private void updateListenFloatView() {
        TtsManager tts = TtsManager.getInstance();
        if (mListenFloatHidden || !tts.isCanListen()) {
            if (mListenFloatView != null) {
                mListenFloatView.setVisibility(View.GONE);
            }
            return;
        }
        if (mListenFloatView == null) {
            ViewGroup content = findViewById(android.R.id.content);
            mListenFloatView = LayoutInflater.from(this).inflate(R.layout.listen_float_view, content, false);
            content.addView(mListenFloatView);
            mListenFloatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ListenBookActivity.startListenBookPage(BKBaseListenFragmentActivity.this);
                }
            });
            mListenFloatView.findViewById(R.id.listen_float_status).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TtsManager.getInstance().isCanListen()) {
                        TtsManager.getInstance().listenBookManager.btnChangeListenStatus();
                    }
                    updateListenFloatView();
                }
            });
            mListenFloatView.findViewById(R.id.listen_float_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TtsManager.getInstance().destoryListenBook();
                    updateListenFloatView();
                }
            });
        }
        Glide.with(this).load(tts.listenBookCover).placeholder(R.mipmap.placeholder_book_cover_vertical)
                .error(R.mipmap.placeholder_book_cover_vertical)
                .into((ImageView) mListenFloatView.findViewById(R.id.listen_float_cover));
        TextView name = mListenFloatView.findViewById(R.id.listen_float_name);
        name.setText(tts.mInitBookInfo != null ? tts.mInitBookInfo.bookName : "");
        ((ImageView) mListenFloatView.findViewById(R.id.listen_float_status))
                .setImageResource(tts.isListening() ? R.mipmap.listen_play_icon : R.mipmap.listen_pause_icon);
        mListenFloatView.setVisibility(View.VISIBLE);
    }
}
