/*
 * Caches the message module's static configuration with the same scheme as the common module: its
 * own static AppStaticConfigInfo, its own MESSAGE_ preference keys and message_static_config.json
 * as the bundled default. Getters read through getMessageAppStaticConfigInfo, which uses the
 * cache, then the stored file, then a background default read. setMessageStaticConfig downloads a
 * newer server version on the base class thread pool, and it saves the version and file name only
 * after the file parses. The exposed values are text-to-speech speaker settings.
 */
package com.welvodor.breader.commonlib.advert;

import android.text.TextUtils;

import com.melrevia.common.AppContext;
import com.melrevia.common.utils.FileUtils;
import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.melrevia.common.network.AppStaticFileDownloader;
import com.melrevia.common.network.callback.DownloadCallback;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.model.AppStaticConfigInfo;
import com.welvodor.breader.commonlib.model.ConfigVersionInfoVO;
import com.welvodor.breader.commonlib.model.TtsSpeakerConfig;

/**
 *
 * 消息模块用到的静态配置
 */
public class MessageStaticConfigManager extends BaseStaticConfigLoader {

    /**
     * Singleton holder; volatile for the double-checked locking in getInstance.
     */
    private static volatile MessageStaticConfigManager messageInstance;
    /**
     * Separate from the common module's cache though of the same type; both modules store files in
     * APP_STATIC_CONFIG_PATH and tell them apart only by the file names kept in preferences.
     */
    private static volatile AppStaticConfigInfo cachedConfig;

    private MessageStaticConfigManager() {
    }

    /**
     * 加载并解析本地的消息模块静态配置
     */
    private void loadDefaultConfigAsync() {
        // Reads the default message config in the background; the cache changes only when
        // onReadSuccess runs.
        new ConfigReadTask(new ConfigReadListener() {
            @Override
            public void onReadSuccess(AppStaticConfigInfo appStaticConfigInfo) {
                cachedConfig = appStaticConfigInfo;
            }
        }).execute("message_static_config.json");
    }

    /**
     * Double-checked locking: the outer check avoids the lock once created, the inner one keeps a
     * single instance under a race.
     */
    public static MessageStaticConfigManager getInstance() {
        if (messageInstance == null) {
            synchronized (MessageStaticConfigManager.class) {
                if (messageInstance == null) {
                    messageInstance = new MessageStaticConfigManager();
                }
            }
        }
        return messageInstance;
    }
    /**
     * 获取听书开关
     */
    public boolean getListenBookSwitch() {
        // True only when the default speaker config exists and canListenBook is exactly 1; a
        // missing config or speaker section means off.
        AppStaticConfigInfo appStaticConfigInfo = getMessageAppStaticConfigInfo();
        if (appStaticConfigInfo != null) {
            TtsSpeakerConfig ttsSpeakerConfig = appStaticConfigInfo.getDefaultTtsSpeaker();
            if (ttsSpeakerConfig == null) {
                return false;
            }
            return ttsSpeakerConfig.canListenBook == 1;
        } else {
            return false;
        }
    }

    /**
     * Public, unlike its common counterpart; returns the cache, the parsed stored file, or, after
     * starting the default read, whatever the cache holds, which may be null until that read
     * completes.
     */
    public AppStaticConfigInfo getMessageAppStaticConfigInfo() {
        try {
            //已缓存数据，使用缓存
            if (cachedConfig != null){
                return cachedConfig;
            }
            String fileName = PreferenceUtils.getPreferences("MESSAGE_APP_STATIC_CONFIG_FILENAME", null);
            if(TextUtils.isEmpty(fileName)){
                //filename 为空表示没有本地的缓存数据，重新加载本地默认配置
                loadDefaultConfigAsync();
                return cachedConfig;
            }
            //文件不存在，重新加载本地默认配置
            if(FileUtils.isFileExit(StaticConfigPaths.APP_STATIC_CONFIG_PATH, fileName)){
                //读取保存在本地的文件
                String content = readJsonFile(StaticConfigPaths.APP_STATIC_CONFIG_PATH + fileName);
                if(TextUtils.isEmpty(content)){
                    //读取的内容为空，重新加载本地默认配置
                    loadDefaultConfigAsync();
                    return cachedConfig;
                } else {
                    // The cache was null on entry, so a failed parse leaves it null for the
                    // fallback below.
                    cachedConfig = GsonUtils.GsonToBean(content, AppStaticConfigInfo.class);
                    if(cachedConfig == null){
                        //解析出来对象为空，重新加载本地默认配置
                        loadDefaultConfigAsync();
                        return cachedConfig;
                    }
                    //解析成功
                }
            } else {
                loadDefaultConfigAsync();
            }
            return cachedConfig;
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception this path calls loadLocalMessageConfig, which re-reads the stored
            // file and reports failures, rather than starting the default read directly as the
            // other branches do.
            loadLocalMessageConfig();
            return  cachedConfig;
        }
    }


    /**
     * 获取默认发音人信息
     * @return
     */
    public String getSpeakerInfo() {
        // Never returns null: a missing config, speaker section or empty speaker info all give "".
        AppStaticConfigInfo appStaticConfigInfo = getMessageAppStaticConfigInfo();
        if (appStaticConfigInfo != null) {
            TtsSpeakerConfig ttsSpeakerConfig = appStaticConfigInfo.getDefaultTtsSpeaker();
            if (ttsSpeakerConfig == null) {
                return "";
            }
            if (!TextUtils.isEmpty(ttsSpeakerConfig.speakerInfoStr)) {
                return ttsSpeakerConfig.speakerInfoStr;
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * 获取发音人设置页的跳转链接
     * @return
     */
    public String getTtsSpeakerSetUrl() {
        // Same "" fallbacks as getSpeakerInfo, applied to the speaker settings page URL.
        AppStaticConfigInfo appStaticConfigInfo = getMessageAppStaticConfigInfo();
        if (appStaticConfigInfo != null) {
            TtsSpeakerConfig ttsSpeakerConfig = appStaticConfigInfo.getDefaultTtsSpeaker();
            if (ttsSpeakerConfig == null) {
                return "";
            }
            if (!TextUtils.isEmpty(ttsSpeakerConfig.speakerUrl)) {
                return ttsSpeakerConfig.speakerUrl;
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * 从本地缓存文件读取并解析配置
     */
    public void loadLocalMessageConfig(){
        //获取最新版本文件
        String fileName = PreferenceUtils.getPreferences("MESSAGE_APP_STATIC_CONFIG_FILENAME",null);
        //没有本地保存的文件，用默认的消息模块数据
        if(TextUtils.isEmpty(fileName)){
            // Mirrors getMessageAppStaticConfigInfo's branches but ignores any existing cache and
            // reports each fallback with the stored file name, which is empty in this first case.
            loadDefaultConfigAsync();
            reportLoadFailure(fileName);
            return;
        }
        //文件不存在，用默认的消息模块数据
        if(FileUtils.isFileExit(StaticConfigPaths.APP_STATIC_CONFIG_PATH, fileName)){
            //获取保存在本地的文件
            String text = readJsonFile(StaticConfigPaths.APP_STATIC_CONFIG_PATH + fileName);
            if(TextUtils.isEmpty(text)){
                loadDefaultConfigAsync();
                reportLoadFailure(fileName);
            } else {
                // Overwrites the cache unconditionally; a null parse result leaves it null until
                // the default read finishes.
                cachedConfig = GsonUtils.GsonToBean(text, AppStaticConfigInfo.class);
                if(cachedConfig == null){
                    loadDefaultConfigAsync();
                    reportLoadFailure(fileName);
                }
            }
        } else {
            loadDefaultConfigAsync();
            reportLoadFailure(fileName);
        }
    }
    /**
     * 设置消息模块需要的静态配置信息
     */
    public void setMessageStaticConfig(final ConfigVersionInfoVO configVersionInfoVO){
        // Returns early only when the stored version matches the server's and a config is cached;
        // a version of 0 loads locally, anything else downloads.
        int oldVersion = PreferenceUtils.getPreferences("MESSAGE_APP_STATIC_CONFIG_VERSION",0);
        //版本号一致&&已缓存，不做处理
        if(oldVersion == configVersionInfoVO.version && cachedConfig != null){
            return ;
        }
        //服务端版本号有效
        if (configVersionInfoVO.version != 0) {
            final String url = configVersionInfoVO.url;
            if(TextUtils.isEmpty(url)){
                // Unlike the common module, an empty URL or file name here falls back silently,
                // with no reportLoadFailure call.
                loadLocalMessageConfig();
                return;
            }
            //获取文件名
            final String fileName = getFileName(url);
            //文件名非法
            if(TextUtils.isEmpty(fileName)){
                loadLocalMessageConfig();
                return;
            }

            //使用线程池下载配置文件
            getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // Saved under APP_STATIC_CONFIG_PATH plus the URL's file name; failure reloads
                    // the previously stored local file.
                    new AppStaticFileDownloader().onStartDownloadAppStaticFile(url, StaticConfigPaths.APP_STATIC_CONFIG_PATH + fileName, new DownloadCallback() {
                        @Override
                        public void downloadFail() {
                            //下载失败，读取本地旧配置
                            loadLocalMessageConfig();
                        }

                        @Override
                        public void downloadSuccess() {
                            try {
                                if(!FileUtils.isFileExit(StaticConfigPaths.APP_STATIC_CONFIG_PATH, fileName)){
                                    //如果下载下来的文件不存在，则用降级为读本地
                                    loadLocalMessageConfig();
                                    reportLoadFailure(fileName);
                                    return;
                                }
                                //获取保存在本地的文件
                                String text = readJsonFile(StaticConfigPaths.APP_STATIC_CONFIG_PATH + fileName);
                                if(TextUtils.isEmpty(text)){
                                    //下载下来的数据为空，则用降级为读本地
                                    loadLocalMessageConfig();
                                    reportLoadFailure(fileName);
                                    return;
                                }
                                // Parsed into a local first so the shared cache is replaced only
                                // by a non-null config.
                                AppStaticConfigInfo parsedConfig = GsonUtils.GsonToBean(text, AppStaticConfigInfo.class);
                                if(parsedConfig == null){
                                    //如果下载的内容解析失败，则用降级为读本地
                                    loadLocalMessageConfig();
                                    reportLoadFailure(fileName);
                                    return;
                                }
                                cachedConfig = parsedConfig;
                                // Version and file name are saved together after the cache update,
                                // so the next lazy load reads the same file that just parsed.
                                PreferenceUtils.setPreferences("MESSAGE_APP_STATIC_CONFIG_VERSION", configVersionInfoVO.version);
                                PreferenceUtils.setPreferences("MESSAGE_APP_STATIC_CONFIG_FILENAME", fileName);

                            }catch (Exception e){
                                // Only tracked; no reload follows, so the cache keeps its value at
                                // the point of failure.
                                e.printStackTrace();
                                //解析文件内容异常埋点
                                EventTracker.onEvent(AppContext.globalContext, "APP_STATIC_CONFIG_PARSE_FILE_ERROR", "errorMsg", e.getMessage());
                            }
                        }
                    });
                }
            });
        } else {
            //版本号为0，加载本地数据
            loadLocalMessageConfig();
            // Version 0 loads the local file and tracks the platform number under the parse error
            // event.
            EventTracker.onEvent(AppContext.globalContext, "APP_STATIC_CONFIG_PARSE_FILE_ERROR", "platformId", AppConfig.getPlatformNo());
        }
        // Fires before any download has finished and records the old stored version.
        EventTracker.onEvent(AppContext.globalContext, "MESSAGE_MODULE_CONFIG_VERSION", "version", String.valueOf(oldVersion));
    }
}
