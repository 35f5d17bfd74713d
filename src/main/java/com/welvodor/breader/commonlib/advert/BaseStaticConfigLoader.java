package com.welvodor.breader.commonlib.advert;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.melrevia.common.AppContext;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.commonlib.model.AppStaticConfigInfo;
import com.welvodor.breader.commonlib.statistics.EventTracker;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared plumbing of the static config modules (common, message, lucky prize): reading a saved
 * config file, reading the bundled default from the app's assets in the background, the file name
 * of a download URL, the download executor and the load-failure report.
 */
public abstract class BaseStaticConfigLoader {

    /** One background thread for every module's config download, so downloads run in order. */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Called with the parsed bundled config; only on success.
     */
    public interface ConfigReadListener {
        void onReadSuccess(AppStaticConfigInfo appStaticConfigInfo);
    }

    /**
     * Reads and parses one bundled config file from the app's assets (its name is the execute
     * parameter) off the main thread, and hands a non-null result to the listener on the main
     * thread. A missing or unparsable file is reported and the listener is not called.
     */
    public static class ConfigReadTask extends AsyncTask<String, Void, AppStaticConfigInfo> {
        private final ConfigReadListener listener;
        private String assetName;

        public ConfigReadTask(ConfigReadListener listener) {
            this.listener = listener;
        }

        @Override
        protected AppStaticConfigInfo doInBackground(String... names) {
            if (names == null || names.length == 0 || TextUtils.isEmpty(names[0])) {
                return null;
            }
            assetName = names[0];
            InputStream in = null;
            try {
                in = AppContext.globalContext.getAssets().open(assetName);
                String text = readAll(new InputStreamReader(in, "utf-8"));
                if (TextUtils.isEmpty(text)) {
                    return null;
                }
                return GsonUtils.GsonToBean(text, AppStaticConfigInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(AppStaticConfigInfo info) {
            if (info == null) {
                EventTracker.onEvent(AppContext.globalContext, "LOCAL_APP_STATIC_CONFIG_PARSE_EXCEPTION", "fileName", String.valueOf(assetName));
                return;
            }
            if (listener != null) {
                listener.onReadSuccess(info);
            }
        }
    }

    private static String readAll(Reader reader) throws IOException {
        StringBuilder buffer = new StringBuilder();
        char[] chars = new char[4096];
        int count;
        while ((count = reader.read(chars)) != -1) {
            buffer.append(chars, 0, count);
        }
        return buffer.toString();
    }

    /**
     * Reads a saved config file as UTF-8, as the app config's AppStaticConfigManager does. Returns
     * "" when the file is missing or cannot be read.
     */
    public String readJsonFile(String filePath) {
        return com.welvodor.breader.commonlib.external.AppStaticConfigManager.getInstance().readJsonFile(filePath);
    }

    /**
     * The last path segment of a download URL, without query or fragment, e.g.
     * "http://cdn/x/common_static_config_3.json?t=1" gives "common_static_config_3.json". Returns
     * null when the URL has no file name.
     */
    public String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return name;
    }

    /** The executor the config downloads run on. */
    public ExecutorService getThreadPool() {
        return EXECUTOR;
    }

    /** Same executor as getThreadPool. */
    public ExecutorService getExecutor() {
        return EXECUTOR;
    }

    /**
     * Tracks that a module fell back from its saved or downloaded config; the argument is the file
     * name concerned (may be null or empty) or a short reason.
     */
    public void reportLoadFailure(String fileName) {
        EventTracker.onEvent(AppContext.globalContext, "APP_STATIC_CONFIG_LOAD_FAILURE", "fileName", String.valueOf(fileName));
    }

    /** Same report as reportLoadFailure. */
    public void reportLoadError(String fileName) {
        reportLoadFailure(fileName);
    }
}
