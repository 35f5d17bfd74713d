package com.welvodor.breader.commonlib.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrevia.common.AppContext;
import com.melrevia.common.view.dialog.CustomDialog;
import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.model.CodeSignalModel;
import com.welvodor.breader.commonlib.statistics.EventTracker;

/**
 * Shows the answer to a clipboard code signal: whether its reward is still to be claimed or was
 * claimed already. The button closes the dialog; the path says which page showed it.
 */
public class CodeSignalDialog extends CustomDialog {

    /** Shown by the home page. */
    public static final String PATH_HOME = "home";

    private final CodeSignalModel model;
    private final String path;

    /**
     * Told when the user goes from the dialog to the book of the code, at chapterNum (more than 0
     * when reading earns the code's reward).
     */
    public interface OnCloseCodeSignalDialogCallback {
        void readBook(String bookId, int chapterNum);
    }

    /**
     * callback is never called: the answer names no book to open.
     */
    public CodeSignalDialog(Activity activity, CodeSignalModel model, String path, OnCloseCodeSignalDialogCallback callback) {
        super(activity);
        this.model = model;
        this.path = path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infra_code_signal_dialog);
        TextView descView = (TextView) findViewById(R.id.infra_code_signal_desc);
        boolean unclaimed = model != null && model.received == 0;
        descView.setText(unclaimed ? R.string.infra_code_signal_unclaimed : R.string.infra_code_signal_claimed);
        findViewById(R.id.infra_code_signal_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(AppContext.globalContext, "CODE_SIGNAL_DIALOG_CLICK", "path", path);
                // The answer names no book, so there is nothing to open: the dialog just closes.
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
