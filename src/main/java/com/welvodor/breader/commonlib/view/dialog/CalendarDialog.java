/*
 * Shows a two-button prompt only when canShow() allows. The open button closes the dialog and then
 * calls the callback, while the cancel button just closes it.
 */
package com.welvodor.breader.commonlib.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.melrevia.common.view.dialog.CustomDialog;
import com.welvodor.breader.commonlib.R;

/**
 * Asks whether to add the daily sign-in reminder to the calendar; consent goes to the callback,
 * refusal only closes the dialog.
 */
public class CalendarDialog extends CustomDialog {

    /**
     * Required: it is called without a null check when the open button is tapped.
     */
    private final OnOpenCalendarCallback callback;

    public CalendarDialog(Activity activity, OnOpenCalendarCallback callback) {
        super(activity);
        this.callback = callback;
    }

    /**
     * The user agreed to the reminder.
     */
    public interface OnOpenCalendarCallback {
        void onOpenCalendar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_calendar_dialog);
        findViewById(R.id.task_calendar_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes first, so the callback runs with this dialog already closing.
                dismiss();
                callback.onOpenCalendar();
            }
        });
        findViewById(R.id.task_calendar_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        if (canShow()) {
            super.show();
        }
    }
}
