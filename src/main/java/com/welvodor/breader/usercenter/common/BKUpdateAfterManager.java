package com.welvodor.breader.usercenter.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.melrevia.common.AppContext;
import com.melrevia.common.view.dialog.CustomDialog;
import com.welvodor.breader.commonlib.external.HomeLaunchCoordinator;
import com.welvodor.breader.commonlib.statistics.EventReporter;
import com.welvodor.breader.usercenter.R;
import com.welvodor.breader.usercenter.model.UpdateInfo;

/**
 * After an update: tells the user the version they now have and the coins it gave; the launch
 * flow goes on when it closes.
 */
public class BKUpdateAfterManager {

    public void showUpdateDialog(Activity activity, UpdateInfo updateInfo, int updateFlag) {
        UpdateInfo.SoftwareUpdateRewardVO reward = updateInfo.getSoftwareUpdateRewardVO();
        final Dialog dialog = new CustomDialog(activity);
        dialog.setContentView(R.layout.usercenter_update_after_dialog);
        ((TextView) dialog.findViewById(R.id.update_after_content)).setText(
                activity.getString(R.string.update_after_content, reward.getVersion(), reward.getRewardNum()));
        dialog.findViewById(R.id.update_after_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                HomeLaunchCoordinator.getInstance().onShowAppUpdateprocessed();
            }
        });
        dialog.show();
        EventReporter.onEvent(AppContext.globalContext, "APP_UPDATE_REWARD_DIALOG_SHOW", "tab", String.valueOf(updateFlag));
    }
}
