/*
 * Builds and shows a choice dialog of recommended books in a vertical RecyclerView, sending each
 * outcome to one OnRecommendBookClickListener. A book tap dismisses the dialog and passes the book
 * on. The two buttons report leaving or reading on, and a cancel reports closing. The constructor
 * does all the work, ending in show(), so creating an instance is enough to put it on screen.
 */
package com.welvodor.breader.bookview.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvodor.breader.bookview.R;
import com.welvodor.breader.bookview.view.adapter.BookViewRecommendAdapter;
import com.welvodor.breader.commonlib.model.read.BookInfo;
import com.welvodor.breader.commonlib.view.dialog.ReaderChoiceDialog;

import java.util.ArrayList;

/**
 * Books recommended to a reader leaving a book: open one, leave, or read on. Shows itself.
 */
public class BookViewRecommendBookDialog extends ReaderChoiceDialog {
    /** The reader's choice. */
    public interface OnRecommendBookClickListener {
        void onExitReadClick();

        void onContinueReadClick();

        void onCloseDialogClick();

        void onItemBookClick(BookInfo bookInfo);
    }

    /**
     * The books and the listener must be ready before construction, because the dialog shows
     * itself before the constructor returns. The listener is final because the anonymous callbacks
     * capture it.
     */
    public BookViewRecommendBookDialog(Activity activity, ArrayList<BookInfo> books,
                                       final OnRecommendBookClickListener listener) {
        super(activity, false);
        setTexts(activity.getString(R.string.recommend_dialog_title), "");
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new BookViewRecommendAdapter(activity, books, new BookViewRecommendAdapter.OnItemBookClickListener() {
            @Override
            public void onItemBookClick(BookInfo book) {
                // Dismissing first closes the dialog before the listener acts on the chosen book.
                dismiss();
                listener.onItemBookClick(book);
            }
        }));
        ((ViewGroup) findViewById(R.id.reader_dialog_list)).addView(list);
        // The Runnable only reports the choice. Whether pressing the button also dismisses the
        // dialog is left to ReaderChoiceDialog.
        setButton(false, activity.getString(R.string.recommend_dialog_exit), new Runnable() {
            @Override
            public void run() {
                listener.onExitReadClick();
            }
        });
        setButton(true, activity.getString(R.string.recommend_dialog_continue), new Runnable() {
            @Override
            public void run() {
                listener.onContinueReadClick();
            }
        });
        // Only a cancel reaches onCloseDialogClick. The dismiss() after a book tap does not fire
        // this listener.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCloseDialogClick();
            }
        });
        // show() comes last, so the list, buttons and listeners are all in place before the dialog
        // appears.
        show();
    }
}
