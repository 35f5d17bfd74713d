package com.welvodor.breader.commonlib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melrevia.common.AppContext;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The runtime permissions the app asks for at start (phone state first, then storage), and the
 * statistics of the user's answers.
 */
public class ToolsPermission {

    /** Asked for at start; the phone state comes first, which the welcome page's result handling relies on. */
    public static final String[] PERMISSIONS_NECESSARY = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** Request code of the start permissions (the calendar requests use 1 and 1000). */
    public static final int REQUEST_CODE_NECESSARY = 100;

    /** True when at least one of the permissions is not granted yet. */
    public static boolean checkPermissionsNeedGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks for the whole list in its order (already granted ones come back granted at once), so the
     * result arrays keep that order; the answer arrives in the activity's onRequestPermissionsResult.
     */
    public static void requestPermissions(Activity activity, String[] permissions) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_NECESSARY);
    }

    /** Reports each answered permission (short name) as granted or denied to the Umeng statistics. */
    public static void doPermissionResultUMLog(String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return;
        }
        Map<String, String> result = new HashMap<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            String name = permissions[i].substring(permissions[i].lastIndexOf('.') + 1);
            result.put(name, grantResults[i] == PackageManager.PERMISSION_GRANTED ? "granted" : "denied");
        }
        if (!result.isEmpty()) {
            MobclickAgent.onEvent(AppContext.globalContext, "PERMISSION_REQUEST_RESULT", result);
        }
    }
}
