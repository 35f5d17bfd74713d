package com.welvodor.breader.commonlib.advert;

import com.melrevia.common.AppContext;
import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.model.ConfigVersionInfoVO;
import com.welvodor.breader.commonlib.request.config.StaticConfigVersionRequest;

import java.io.File;
import java.util.Map;

/**
 * Where the downloaded static config files live, and the version check that keeps them current:
 * refreshConfig asks the server for each module's config version and hands it to the module's
 * manager, which downloads the file when the version changed.
 */
public class StaticConfigPaths {

    /**
     * Folder of the downloaded module config files (common, message, lucky prize), in the app's
     * private files directory; it ends with a separator so a file name can be appended.
     */
    public static final String APP_STATIC_CONFIG_PATH = buildConfigPath();

    private static volatile StaticConfigPaths instance;

    private StaticConfigPaths() {
    }

    public static StaticConfigPaths getInstance() {
        if (instance == null) {
            synchronized (StaticConfigPaths.class) {
                if (instance == null) {
                    instance = new StaticConfigPaths();
                }
            }
        }
        return instance;
    }

    private static String buildConfigPath() {
        File dir = new File(AppContext.globalContext.getFilesDir(), "static_config");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Fetches the current config versions. "app" is the CDN config of the external
     * AppStaticConfigManager, downloaded only when its version differs from the stored one; "common",
     * "message" and "luckyPrize" go to their managers, which skip an unchanged version. A module the
     * answer leaves out, or a failed request, loads that module's saved or bundled config.
     */
    public void refreshConfig() {
        new StaticConfigVersionRequest(null, new DataCallback() {
            @Override
            public void success(Object data) {
                @SuppressWarnings("unchecked")
                Map<String, ConfigVersionInfoVO> versions = (Map<String, ConfigVersionInfoVO>) data;
                if (versions == null) {
                    loadLocalConfigs();
                    return;
                }
                final ConfigVersionInfoVO app = versions.get(StaticConfigVersionRequest.MODULE_APP);
                if (app != null && app.version != 0
                        && app.version != PreferenceUtils.getPreferences("KEY_APP_STATIC_CONFIG_VERSION", 0)) {
                    // The CDN download runs on the calling thread, so it is moved off the main thread.
                    AppStaticConfigManager.getInstance().getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            com.welvodor.breader.commonlib.external.AppStaticConfigManager.getInstance()
                                    .updateAppStaticConfig(app.version);
                        }
                    });
                }
                ConfigVersionInfoVO common = versions.get(StaticConfigVersionRequest.MODULE_COMMON);
                if (common != null) {
                    AppStaticConfigManager.getInstance().setCommonStaticConfig(common);
                } else {
                    AppStaticConfigManager.getInstance().loadLocalCommonConfig();
                }
                ConfigVersionInfoVO message = versions.get(StaticConfigVersionRequest.MODULE_MESSAGE);
                if (message != null) {
                    MessageStaticConfigManager.getInstance().setMessageStaticConfig(message);
                } else {
                    MessageStaticConfigManager.getInstance().loadLocalMessageConfig();
                }
                ConfigVersionInfoVO luckyPrize = versions.get(StaticConfigVersionRequest.MODULE_LUCKY_PRIZE);
                if (luckyPrize != null) {
                    LuckyPrizeStaticConfig.getInstance().setLuckyPrizeStaticConfig(luckyPrize);
                } else {
                    LuckyPrizeStaticConfig.getInstance().loadLocalLuckyPrizeConfig();
                }
            }

            @Override
            public void fail(String msg) {
                loadLocalConfigs();
            }
        });
    }

    private void loadLocalConfigs() {
        AppStaticConfigManager.getInstance().loadLocalCommonConfig();
        MessageStaticConfigManager.getInstance().loadLocalMessageConfig();
        LuckyPrizeStaticConfig.getInstance().loadLocalLuckyPrizeConfig();
    }
}
