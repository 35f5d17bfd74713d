package com.welvodor.breader.launch;

import android.app.Activity;
import android.content.Intent;

import com.welvodor.breader.commonlib.external.AppConfig;

/**
 * Small helpers of the launch flow: the intent that leaves it for the home page, and the channel
 * sent with the registration.
 */
public class LaunchHelper {

    /**
     * The intent of the home page, named by class name so the launch flow does not depend on the
     * home module; inCheckStatus (the version is under store review) goes along
     * as the "inCheckStatus" extra.
     */
    public static Intent getHomePageIntent(Activity activity, boolean inCheckStatus) {
        Intent intent = new Intent().setClassName(activity, "com.welvodor.breader.view.BKHomeActivity");
        intent.putExtra("inCheckStatus", inCheckStatus);
        return intent;
    }

    /**
     * The channel an install came from. An app-store install referrer would name it; none is
     * available here, so it is the app's own channel.
     */
    public static String getHuaweiStoreChannelSouce(Activity activity) {
        return AppConfig.getChannel();
    }
}
