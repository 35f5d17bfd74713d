package com.welvodor.breader;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bikann.htreader.R;
import com.melrevia.common.AppContext;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.MemoryTrimCallbacks;

/**
 * The app's Application: sets the global context, hands the server hosts from the app's settings
 * to AppConfig, and starts what the rest of the code expects to be running.
 */
public class BKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.globalContext = this;
        initHosts();
        MemoryTrimCallbacks.registerToApplication();
        ARouter.init(this);
        // Events reach the server that the static config names (BKSensorDataApi.track).
        SensorsDataAPI.startWithConfigOptions(this, new SAConfigOptions(""));
    }

    private void initHosts() {
        AppConfig.setApiHost(getString(R.string.api_host));
        AppConfig.setCdnApiHost(getString(R.string.cdn_api_host));
        AppConfig.setOnlineAppStaticApiHost(getString(R.string.app_static_api_host));
        AppConfig.setLogOnlineUrl(getString(R.string.log_api_host));
        AppConfig.setOnlineDataUrl(getString(R.string.data_api_host));
        AppConfig.setOnlineMessageHostUrl(getString(R.string.message_host));
        AppConfig.setOnlineExpHost(getString(R.string.exp_host));
        AppConfig.setOnlineCartoonUrl(getString(R.string.cartoon_host));
    }
}
