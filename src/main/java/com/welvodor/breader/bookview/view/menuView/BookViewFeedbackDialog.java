/*
 * Fills a ReaderChoiceDialog with one text entry per string of the feedback_kinds array and shows
 * the dialog from the constructor. Picking an entry hands its number and label to the callback.
 */
package com.welvodor.breader.bookview.view.menuView;

import android.app.Activity;
import android.widget.TextView;

import com.welvodor.breader.bookview.R;
import com.welvodor.breader.commonlib.view.dialog.ReaderChoiceDialog;

/**
 * The reader's feedback on the open chapter: one of a few kinds of problem. Shows itself.
 */
public class BookViewFeedbackDialog extends ReaderChoiceDialog {
    /** The chosen kind (1 up) and its label. */
    public interface FeedbackCallback {
        void feedback(int type, String from);
    }

    public BookViewFeedbackDialog(Activity activity, final FeedbackCallback callback) {
        super(activity, false);
        setTexts(activity.getString(R.string.feedback_title), "");
        String[] kinds = activity.getResources().getStringArray(R.array.feedback_kinds);
        for (int i = 0; i < kinds.length; i++) {
            // Numbering starts at 1, so the third string is reported as type 3; the final copies
            // let each Runnable keep its own values.
            final int type = i + 1;
            final String label = kinds[i];
            TextView entry = new TextView(activity);
            entry.setText(label);
            entry.setPadding(0, 24, 0, 24);
            addEntry(entry, new Runnable() {
                @Override
                public void run() {
                    callback.feedback(type, label);
                }
            });
        }
        setButton(true, null, null);
        setButton(false, activity.getString(R.string.reader_dialog_cancel), null);
        // Shown last, after all entries and buttons are in place.
        show();
    }
}
