package com.welvodor.breader.commonlib.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrevia.common.view.dialog.CustomDialog;
import com.welvodor.breader.commonlib.R;

/**
 * Tells the user a task is finished: the task's title and the coins it gave, closed by "OK".
 * It shows itself when created, unless its activity is already gone.
 */
public class BKTaskFinishDialog extends CustomDialog {

    private final String title;
    private final int rewardNum;

    public BKTaskFinishDialog(Activity activity, String title, int rewardNum) {
        super(activity);
        this.title = title;
        this.rewardNum = rewardNum;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infra2_task_finish_dialog);
        ((TextView) findViewById(R.id.infra2_task_finish_title)).setText(title);
        ((TextView) findViewById(R.id.infra2_task_finish_reward))
                .setText(getContext().getString(R.string.infra2_task_finish_reward, rewardNum));
        findViewById(R.id.infra2_task_finish_ok).setOnClickListener(new View.OnClickListener() {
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
