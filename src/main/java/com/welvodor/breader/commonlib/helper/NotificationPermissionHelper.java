package com.welvodor.breader.commonlib.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Checks whether the app may show notifications and opens the system page that turns them on,
 * remembering that it did so, so the reader can tell the result when the user comes back.
 */
public class NotificationPermissionHelper {

    private static boolean sOpenedPermissionActivity;

    public static boolean isPermissionOpened(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * True after openPermissionSetting until setIsOpen(false).
     */
    public static boolean isOpenedPermissionActivity() {
        return sOpenedPermissionActivity;
    }

    public static void setIsOpen(boolean isOpen) {
        sOpenedPermissionActivity = isOpen;
    }

    /**
     * Opens the app's notification settings (the app details page where that page is missing).
     */
    public static void openPermissionSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            try {
                activity.startActivity(details);
            } catch (Exception ignored) {
                return;
            }
        }
        setIsOpen(true);
    }
}
