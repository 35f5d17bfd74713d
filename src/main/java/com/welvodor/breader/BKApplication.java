package com.welvodor.breader;

import android.app.Application;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bikann.htreader.R;
import com.melrevia.common.AppContext;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.welvodor.breader.baiduad.BKAdImpl;
import com.welvodor.breader.commonlib.external.ActivityStackManager;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.MemoryTrimCallbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's Application: sets the global context, hands the server hosts from the app's settings
 * to AppConfig, and starts what the rest of the code expects to be running.
 */
public class BKApplication extends Application {
    /** The route root that arouter-compiler generates for this module (AROUTER_MODULE_NAME app). */
    private static final String ROUTE_ROOT = "com.alibaba.android.arouter.routes.ARouter$$Root$$app";

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.globalContext = this;
        AppContext.setAdProviderClassName(BKAdImpl.class.getName());
        initHosts();
        ActivityStackManager.init(this);
        MemoryTrimCallbacks.registerToApplication();
        ARouter.init(this);
        registerRoutes();
        // Events reach the server that the static config names (BKSensorDataApi.track).
        SensorsDataAPI.startWithConfigOptions(this, new SAConfigOptions(""));
    }

    /**
     * Hands ARouter the route groups that its compiler generated for the @Route classes; its own
     * start-up scan looks for them in dex files, which a JVM host has none of.
     */
    private void registerRoutes() {
        try {
            Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
            ((IRouteRoot) Class.forName(ROUTE_ROOT).newInstance()).loadInto(groups);
            for (Class<? extends IRouteGroup> group : groups.values()) {
                ARouter.getInstance().addRouteGroup(group.newInstance());
            }
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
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
