/*
 * Fills a reader choice dialog with the add-to-shelf title, message and two button labels from
 * string resources. The button set with true forwards to onAddBookShelf and the one set with false
 * to onCloseBookShelf, so the caller acts on the reader's answer.
 */
package com.welvodor.breader.commonlib.view.dialog;

import android.app.Activity;

import com.welvodor.breader.commonlib.R;

/**
 * Asks a reader leaving a book that is not on the shelf whether to add it.
 */
public class AddBookShelfDialog extends ReaderChoiceDialog {
    /** The reader's answer. */
    public interface OnAddBookShelfCallback {
        void onAddBookShelf();

        void onCloseBookShelf();
    }

    public AddBookShelfDialog(Activity activity, final OnAddBookShelfCallback callback, boolean isNight) {
        super(activity, isNight);
        setTexts(activity.getString(R.string.add_bookshelf_title), activity.getString(R.string.add_bookshelf_message));
        // Each Runnable only forwards to the callback; the dialog itself does no shelf work.
        setButton(true, activity.getString(R.string.add_bookshelf_ok), new Runnable() {
            @Override
            public void run() {
                callback.onAddBookShelf();
            }
        });
        setButton(false, activity.getString(R.string.add_bookshelf_cancel), new Runnable() {
            @Override
            public void run() {
                callback.onCloseBookShelf();
            }
        });
    }
}
