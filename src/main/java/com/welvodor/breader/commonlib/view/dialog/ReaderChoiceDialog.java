package com.welvodor.breader.commonlib.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.view.dialog.CustomDialog;
import com.welvodor.breader.commonlib.R;

/**
 * The reader's plain dialog: a title, a message, optional list entries and two buttons; dark in
 * night mode. The reader's prompts (shelf, exit, volume keys, rewards) fill it in.
 */
public class ReaderChoiceDialog extends CustomDialog {

    public ReaderChoiceDialog(Context context, boolean isNight) {
        super(context);
        setContentView(R.layout.bk_reader_choice_dialog);
        if (isNight) {
            findViewById(R.id.reader_dialog_title).getRootView().setBackgroundColor(Color.parseColor("#333333"));
            ((TextView) findViewById(R.id.reader_dialog_title)).setTextColor(Color.parseColor("#CCCCCC"));
        }
    }

    protected void setTexts(String title, String message) {
        ((TextView) findViewById(R.id.reader_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.reader_dialog_message)).setText(message);
    }

    /** Sets a button's text and action; the dialog closes first. Without a text the button is hidden. */
    protected void setButton(boolean ok, String text, final Runnable action) {
        Button button = (Button) findViewById(ok ? R.id.reader_dialog_ok : R.id.reader_dialog_cancel);
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (action != null) {
                    action.run();
                }
            }
        });
    }

    /** Adds a list entry that closes the dialog and runs its action. */
    protected void addEntry(View entry, final Runnable action) {
        ((LinearLayout) findViewById(R.id.reader_dialog_list)).addView(entry);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                action.run();
            }
        });
    }
}
