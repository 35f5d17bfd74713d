package com.welvodor.breader.commonlib.external;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import com.melrevia.common.AppContext;
import com.welvodor.breader.commonlib.bus.AppInstallEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Listens for apps being installed while the app runs and posts an AppInstallEvent with the
 * package name, so install tasks of ads can be credited.
 */
public class AppInstallReceiver extends BroadcastReceiver {

    private static AppInstallReceiver sReceiver;

    /**
     * Registers the receiver on the application context; a second call does nothing.
     */
    public static synchronized void register() {
        if (sReceiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        sReceiver = new AppInstallReceiver();
        // Install broadcasts come from the system, which reaches a not-exported receiver too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppContext.globalContext.registerReceiver(sReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            AppContext.globalContext.registerReceiver(sReceiver, filter);
        }
    }

    /**
     * Removes the receiver that register added, if any.
     */
    public static synchronized void unregister() {
        if (sReceiver == null) {
            return;
        }
        AppContext.globalContext.unregisterReceiver(sReceiver);
        sReceiver = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An update of an installed app also sends ACTION_PACKAGE_ADDED, with EXTRA_REPLACING.
        if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        EventBus.getDefault().post(new AppInstallEvent(data.getSchemeSpecificPart()));
    }
}
