package com.welvodor.breader.view.exit;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.bikann.htreader.R;
import com.melrevia.common.view.dialog.CustomDialog;

/**
 * The home page's exit prompt: leave the app, or stay. Backing out of the prompt counts as a
 * first back press.
 */
public class ExitDialogHelper {
    private final Activity activity;
    private AppExitListener appExitListener;

    /** Told how the prompt was left. */
    public interface AppExitListener {
        /** The user confirmed leaving the app. */
        void appExit();

        /** The user backed out of the prompt. */
        void onBack();
    }

    public ExitDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void setAppExitListener(AppExitListener appExitListener) {
        this.appExitListener = appExitListener;
    }

    /** The prompt can show while its page is still open. */
    public boolean isShowExitDialog() {
        return !activity.isFinishing();
    }

    public void showBackDialog() {
        final Dialog dialog = new CustomDialog(activity);
        dialog.setContentView(R.layout.home_exit_dialog);
        dialog.findViewById(R.id.home_exit_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                appExitListener.appExit();
            }
        });
        dialog.findViewById(R.id.home_exit_stay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                appExitListener.onBack();
            }
        });
        dialog.show();
    }
}
