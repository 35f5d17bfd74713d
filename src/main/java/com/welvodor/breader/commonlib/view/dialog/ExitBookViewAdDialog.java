/*
 * Sets up the shared reader dialog in day colours with a watch button, a leave button and a cancel
 * listener, then shows itself at the end of the constructor. Each button dismisses before it calls
 * its CallBack method.
 */
package com.welvodor.breader.commonlib.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.welvodor.breader.commonlib.R;

/**
 * Offers a reader leaving a book a reward video before going; shows itself.
 */
public class ExitBookViewAdDialog extends ReaderChoiceDialog {
    /** Leave, watch the video, or close the dialog and stay. */
    public interface CallBack {
        void onBack();

        void onLookRewardVideo();

        void onClose();
    }

    public ExitBookViewAdDialog(Activity activity, final CallBack callBack) {
        // false selects the day colours; this dialog takes no night flag from its caller.
        super(activity, false);
        setTexts(activity.getString(R.string.exit_ad_title), activity.getString(R.string.exit_ad_message));
        setButton(true, activity.getString(R.string.exit_ad_watch), new Runnable() {
            @Override
            public void run() {
                callBack.onLookRewardVideo();
            }
        });
        setButton(false, activity.getString(R.string.exit_ad_leave), new Runnable() {
            @Override
            public void run() {
                callBack.onBack();
            }
        });
        // Fires only on cancellation, such as the back key. Button taps call dismiss instead, so
        // they never reach onClose.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callBack.onClose();
            }
        });
        show();
    }
}
