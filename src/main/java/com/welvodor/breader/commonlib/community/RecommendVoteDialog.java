/*
 * Shows a layout whose send button posts a recommendation vote for the book. Success shows a done
 * toast and closes the dialog. Failure shows the server's message and leaves the dialog open, so
 * the user can press the button again.
 */
package com.welvodor.breader.commonlib.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.dialog.CustomDialog;
import com.welvodor.breader.commonlib.R;

/**
 * Asks the signed-in user to give the book a recommendation vote; the button sends it, and the
 * dialog closes once the server took it (its message shows otherwise).
 */
public class RecommendVoteDialog extends CustomDialog {
    private final Activity activity;
    private final String bookId;

    public RecommendVoteDialog(Activity activity, String bookId) {
        super(activity);
        this.activity = activity;
        this.bookId = bookId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_vote_dialog);
        // Each press builds and sends its own request.
        findViewById(R.id.recommend_vote_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request posts bookId to /api/community/vote as soon as it is constructed, so
                // no further call is needed to start it.
                new RecommendVoteRequest(activity, bookId, new DataCallback() {
                    @Override
                    public void success(Object data) {
                        // The activity passed to the constructor supplies the toast text, which is
                        // why the dialog keeps that activity.
                        CommonUtils.showToast(activity.getString(R.string.recommend_vote_done), false);
                        dismiss();
                    }

                    @Override
                    public void fail(String msg) {
                        CommonUtils.showToast(msg, false);
                    }
                });
            }
        });
    }

    @Override
    public void show() {
        // The dialog opens only when the base dialog's canShow() allows it; otherwise this call
        // does nothing.
        if (canShow()) {
            super.show();
        }
    }
}
