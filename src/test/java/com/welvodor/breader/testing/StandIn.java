package com.welvodor.breader.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.baidu.mobads.production.rewardvideo.MobRewardVideoActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;

import java.io.IOException;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import backend.BackendStandIn;

/**
 * Test helpers: starts the backend stand-in with the app's hosts pointed at it, waits for a
 * request's answer on the main looper, and answers the app's permission requests.
 */
public final class StandIn {
    private StandIn() {
    }

    /** Starts a fresh backend stand-in and points the app's KEY_FORCE_* hosts at it. */
    public static BackendStandIn start() throws IOException {
        BackendStandIn backend = new BackendStandIn();
        String url = backend.start();
        for (String key : new String[]{"KEY_FORCE_API_HOST",
                "KEY_FORCE_APP_STATIC_CONFIG_HOST", "KEY_FORCE_LOG_API", "KEY_FORCE_DATA_API"}) {
            PreferenceUtils.setPreferences(key, url);
        }
        // The static config's file name is appended to the CDN host as it is.
        PreferenceUtils.setPreferences("KEY_FORCE_CDN_API_HOST", url + "/");
        useThisTestsApplicationInARouter();
        // Logs and ad records go to external storage while it is mounted, as on a device (and
        // stay inside Robolectric's own folders).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return backend;
    }

    /**
     * Robolectric gives every test a new Application but keeps static state, and ARouter starts
     * activities from the context of the first one it was given: hand it this test's.
     */
    private static void useThisTestsApplicationInARouter() {
        try {
            for (Class<?> type : new Class<?>[]{Class.forName("com.alibaba.android.arouter.launcher._ARouter"),
                    Class.forName("com.alibaba.android.arouter.core.LogisticsCenter")}) {
                Field context = type.getDeclaredField("mContext");
                context.setAccessible(true);
                context.set(null, RuntimeEnvironment.getApplication());
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Fetches the whole ad config from the stand-in, as the home page does, and waits until it is stored. */
    public static void loadAdConfig() {
        boolean[] stored = new boolean[1];
        AdConfigManager.requestAdListConfigInternal("test", "", new AdConfigManager.RequestAdConfigListener() {
            @Override
            public void onSuccess(AdConfigModel adConfigModel) {
                stored[0] = true;
            }

            @Override
            public void onFailed() {
            }
        });
        idleUntil(() -> stored[0]);
        if (!stored[0]) {
            throw new AssertionError("no ad config");
        }
    }

    /**
     * Answers the activity's last permission request as the system's screen does: allow grants
     * every permission asked for, and the answer goes back to the activity. Returns the request,
     * or null when the activity asked for none.
     */
    public static ShadowActivity.PermissionsRequest answerPermissions(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return null;
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allow) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return request;
    }

    /** Closes the reward video that the Baidu stand-in shows, as its viewer's back key does. */
    public static void closeRewardVideo() {
        Robolectric.buildActivity(MobRewardVideoActivity.class).setup().get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for thirty seconds at most. */
    public static void idleUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of that id under root, measured and laid out at 800 x 1600 px so its rows are children. */
    public static RecyclerView laidOut(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
        return list;
    }

    /** A DataCallback that keeps the answer; await() runs the main looper until one came. */
    public static class Answer implements DataCallback {
        public volatile boolean done;
        public Object data;
        public String failure;

        @Override
        public void success(Object data) {
            this.data = data;
            done = true;
        }

        @Override
        public void fail(String msg) {
            this.failure = msg;
            done = true;
        }

        public Answer await() {
            idleUntil(() -> done);
            if (!done) {
                throw new AssertionError("no answer within ten seconds");
            }
            return this;
        }
    }
}
