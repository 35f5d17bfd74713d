package com.welvodor.breader.bookview.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.bookview.R;
import com.welvodor.breader.commonlib.model.read.BookInfo;

/**
 * The reader's first-open guides: the tap-zone guide shown once, the location permission asked
 * once, and the jump offer of a new book. Each ends in the GuideListener.
 */
public class GuideManager {
    private static final String KEY_GUIDE_SHOWN = "KEY_BOOK_VIEW_GUIDE_SHOWN";
    private static final String KEY_GEO_ASKED = "KEY_BOOK_VIEW_GEO_ASKED";
    private static final String KEY_TOP_LUCKY_PRIZE_GUIDE = "KEY_TOP_LUCKY_PRIZE_GUIDE";
    private static final GuideManager INSTANCE = new GuideManager();
    /** The lucky prize kind last refreshed; the top entry's guide is the same for every kind. */
    public int luckyPrizeType;
    private GuideListener listener;

    /** What the guides hand back to the reader. */
    public interface GuideListener {
        void jumpHistoryChapter(int chapterNum, int elementOffset, boolean needShowGift, boolean isEventFinish);

        void hideGuideView();

        void cancelJumpHistoryDialog();
    }

    public static GuideManager getInstance() {
        return INSTANCE;
    }

    /**
     * Asks once for the location permission; true when it asked, so the guide follows the answer.
     */
    public boolean checkGeoPermission(Activity activity, int requestCode) {
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || PreferenceUtils.getPreferences(KEY_GEO_ASKED, false)) {
            return false;
        }
        PreferenceUtils.setPreferences(KEY_GEO_ASKED, true);
        activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
        return true;
    }

    /** Shows the tap-zone guide the first time; a tap closes it. Later the listener is told at once. */
    public void showGuideView(Activity activity, String codeSignal, final GuideListener guideListener) {
        listener = guideListener;
        activity.findViewById(android.R.id.content).addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (listener == guideListener) {
                    listener = null;
                }
            }
        });
        if (PreferenceUtils.getPreferences(KEY_GUIDE_SHOWN, false)) {
            guideListener.hideGuideView();
            return;
        }
        PreferenceUtils.setPreferences(KEY_GUIDE_SHOWN, true);
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final TextView guide = new TextView(activity);
        guide.setText(R.string.book_view_tap_guide);
        guide.setTextColor(0xFFFFFFFF);
        guide.setBackgroundColor(0x99000000);
        guide.setGravity(Gravity.CENTER);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content.removeView(guide);
                guideListener.hideGuideView();
            }
        });
        content.addView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Offers a new book's reader to jump to the chapter read elsewhere; this app keeps no reading
     * of a book outside its history, so there is none to offer and the offer is passed over.
     */
    public void checkHistoryChapterJumpDialog(BookInfo bookInfo) {
        if (listener != null) {
            listener.cancelJumpHistoryDialog();
        }
    }

    /** Points at the top lucky prize entry the first time it counts down. */
    public void showTopLuckyPrizeEnterGuideIfNeeds(Activity activity) {
        if (!PreferenceUtils.getPreferences(KEY_TOP_LUCKY_PRIZE_GUIDE, false)) {
            PreferenceUtils.setPreferences(KEY_TOP_LUCKY_PRIZE_GUIDE, true);
            CommonUtils.showToast(activity.getString(R.string.book_view_lucky_guide), false);
        }
    }
}
