package com.welvodor.breader.usercenter.common;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.melrevia.common.AppContext;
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
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.usercenter_update_after_dialog);
        ((TextView) dialog.findViewById(R.id.update_after_content)).setText(
                activity.getString(R.string.update_after_content, reward.getVersion(), reward.getRewardNum()));
        dialog.findViewById(R.id.update_after_ok).setOnClickListener(v -> dialog.dismiss());
        dialog.setOnDismissListener(d -> HomeLaunchCoordinator.getInstance().onShowAppUpdateprocessed());
        dialog.show();
        EventReporter.onEvent(AppContext.globalContext, "APP_UPDATE_REWARD_DIALOG_SHOW", "tab", String.valueOf(updateFlag));
    }
}
