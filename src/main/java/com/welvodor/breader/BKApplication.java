package com.welvodor.breader;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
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
    /** The route roots that arouter-compiler generated: this module's (AROUTER_MODULE_NAME app) and ARouter's. */
    private static final String[] ROUTE_ROOTS = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi"};

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.globalContext = this;
        AppContext.setAdProviderClassName(BKAdImpl.class.getName());
        initHosts();
        ActivityStackManager.init(this);
        MemoryTrimCallbacks.registerToApplication();
        registerRoutes();
        ARouter.init(this);
        // Events reach the server that the static config names (BKSensorDataApi.track).
        SensorsDataAPI.startWithConfigOptions(this, new SAConfigOptions(""));
    }

    /**
     * Hands ARouter the route groups that its compiler generated (this module's and ARouter's own
     * services), as its auto-register build plugin would; its start-up scan looks for them in dex
     * files, which a JVM host has none of. Runs before ARouter.init, which looks up its services.
     */
    private void registerRoutes() {
        for (String root : ROUTE_ROOTS) {
            try {
                Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
                ((IRouteRoot) Class.forName(root).newInstance()).loadInto(groups);
                for (Map.Entry<String, Class<? extends IRouteGroup>> group : groups.entrySet()) {
                    LogisticsCenter.addRouteGroupDynamic(group.getKey(), group.getValue().newInstance());
                }
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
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
