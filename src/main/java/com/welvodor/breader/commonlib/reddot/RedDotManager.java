package com.welvodor.breader.commonlib.reddot;

import android.app.Activity;
import android.text.TextUtils;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.request.RedDotRequest;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The red dots the server announced, by type: fetches new ones, tells the home tabs (a sticky
 * RedDotParentEvent) which to show, and remembers which version of each the user has seen.
 */
public class RedDotManager {
    private static final RedDotManager INSTANCE = new RedDotManager();
    private static final String KEY_SEEN_VERSION = "RED_DOT_SEEN_VERSION_";

    private Map<String, RedDotInfo> dots;

    public static RedDotManager getInstance() {
        return INSTANCE;
    }

    /** The highest version of the red dots known, 0 when none are. */
    public synchronized int getCurrentVersion() {
        int version = 0;
        for (RedDotInfo info : dots().values()) {
            version = Math.max(version, info.version);
        }
        return version;
    }

    /** Fetches the red dots newer than this version and shows the ones not yet seen. */
    public void initRedDot(Activity activity, int version) {
        new RedDotRequest(activity, version, new DataCallback() {
            @Override
            public void success(Object data) {
                if (data instanceof RedDot && ((RedDot) data).list != null) {
                    for (RedDotInfo info : ((RedDot) data).list) {
                        synchronized (RedDotManager.this) {
                            dots().put(info.type, info);
                        }
                        EventBus.getDefault().postSticky(new RedDotParentEvent(info.type, isCanRedPointDisplay(info), info.title));
                    }
                }
            }

            @Override
            public void fail(String msg) {
            }
        });
    }

    /** Fetches all red dots again (as at start), so each unseen one shows. */
    public void refreshRedDot() {
        initRedDot(null, 0);
    }

    public synchronized RedDotInfo getRedDotInfoByType(String type) {
        return dots().get(type);
    }

    /** True while the user has not seen this version of the dot. */
    public boolean isCanRedPointDisplay(RedDotInfo info) {
        return PreferenceUtils.getPreferences(KEY_SEEN_VERSION + info.type, 0) < info.version;
    }

    /** Marks the type's dot as seen (true) or not, and tells its tab. */
    public void setPointState(String type, boolean seen) {
        RedDotInfo info = getRedDotInfoByType(type);
        if (info == null) {
            return;
        }
        PreferenceUtils.setPreferences(KEY_SEEN_VERSION + type, seen ? info.version : 0);
        EventBus.getDefault().postSticky(new RedDotParentEvent(type, !seen, info.title));
    }

    /** The known dots, first read from the cached answer of the last full fetch. */
    private Map<String, RedDotInfo> dots() {
        if (dots == null) {
            dots = new LinkedHashMap<>();
            String cached = PreferenceUtils.getPreferences(AppConfig.RED_DOT_KEY, "");
            RedDot redDot = TextUtils.isEmpty(cached) ? null : GsonUtils.GsonToBean(cached, RedDot.class);
            if (redDot != null && redDot.list != null) {
                for (RedDotInfo info : redDot.list) {
                    dots.put(info.type, info);
                }
            }
        }
        return dots;
    }
}
