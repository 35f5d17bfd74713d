/*
 * Handles a tap on a push notification. onMessage reads the "scheme" extra and chooses the next
 * screen: BKWelcomeActivity when there is no visitor id, with the scheme left on
 * HomeLaunchCoordinator, or BKHomeActivity with the scheme in a nested bundle. It then logs click
 * analytics and schedules a reward or task-completion step three seconds later on a shared
 * main-thread handler. Finally it starts the chosen screen and finishes itself. The lifecycle
 * overrides only wrap the superclass calls in performance-tracing begin and end hooks.
 */
package com.welvodor.breader.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.melrevia.common.AppContext;
import com.welvodor.breader.commonlib.external.HomeLaunchCoordinator;
import com.welvodor.breader.commonlib.external.UserManager;
import com.welvodor.breader.commonlib.log.sensorDataEvent.PushClickEvent;
import com.welvodor.breader.commonlib.utils.StringUtils;
import com.welvodor.breader.commonlib.view.dialog.BKTaskFinishManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengNotifyClickActivity;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class BKPushActivity extends UmengNotifyClickActivity {
    /**
     * Static handler on the main looper, so the delayed runnables posted from onMessage run on the
     * UI thread after this activity has already called finish().
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    public NBSTraceUnit _nbs_trace;

    /**
     * getStringExtra yields null when the key is absent, and the empty default survives only if
     * the lookup throws, so callers must test the result with TextUtils.isEmpty to cover both
     * cases.
     */
    private String getIntentExtra(Intent intent, String key) {
        String value = "";
        try {
            value = intent.getStringExtra(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the measured span covers the superclass's
        // creation work, closed by activityCreateEndIns.
        NBSTraceEngine.startTracing(BKPushActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);


        try {
            String scheme = getIntentExtra(intent, "scheme");
            Intent launchIntent = null;
            // With no visitor id the scheme cannot ride on the welcome intent, so it is parked on
            // the coordinator with the "A5" tag for delivery later.
            if (TextUtils.isEmpty(UserManager.getVisitorId())) {
                launchIntent = new Intent(BKPushActivity.this, BKWelcomeActivity.class);
                if (!TextUtils.isEmpty(scheme)) {
                    HomeLaunchCoordinator.getInstance().setPendingScheme(scheme, "A5");
                }
            } else {
                // The home activity is named by a class-name string; the scheme travels inside a
                // Bundle stored under "home_bundle_key" with the key "scheme".
                launchIntent = new Intent().setClassName(BKPushActivity.this, "com.welvodor.breader.view.BKHomeActivity");
                if (!TextUtils.isEmpty(scheme)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("scheme", scheme);
                    launchIntent.putExtra("home_bundle_key", bundle);

                }
            }

            // Example: a scheme whose query is userPushTaskId=12&source=daily puts pushId "12" and
            // pushSource "daily" in the map, and a missing parameter puts null. getQueryParameter
            // throws on a non-hierarchical URI, which lands in the catch, so no screen is
            // launched.
            if (!TextUtils.isEmpty(scheme)) {
                Uri uri = Uri.parse(scheme);
                Map<String, String> map = new HashMap<String, String>();
                String pushId = uri.getQueryParameter("userPushTaskId");
                map.put("pushId", pushId);
                String pushSource = uri.getQueryParameter("source");
                map.put("pushSource",pushSource);
                MobclickAgent.onEvent(
                        AppContext.globalContext, "UMMENG_PUSH_CLICK", map);
            }

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String value = bundle.toString();
                value = "bundle: " + value;
            }

            // Sent for every click, even when the scheme is empty; the "id" and "type" extras may
            // be null here.
            PushClickEvent.trackPushClickEvent(getIntentExtra(intent,"id"),getIntentExtra(intent,"type"),"厂商通道","厂商通道推送",scheme);

            // A non-empty taskId takes priority and schedules the reward runnable. Otherwise the
            // delayed completion task runs, and it does work only when the scheme is non-empty.
            String taskId = getIntentExtra(intent,"taskId");
            if(!TextUtils.isEmpty(taskId)){
                String taskRewardTip = getIntentExtra(intent,"taskRewardTip");
                String taskRewardContent = getIntentExtra(intent,"taskRewardContent");
                mainHandler.postDelayed(new PushTaskRewardRunnable(BKPushActivity.this, StringUtils.strToInt(taskId),taskRewardTip,taskRewardContent), 3000);//3秒
            }else{
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The scheme is captured from onMessage, so this check runs three seconds
                        // later against the same value.
                        if (!TextUtils.isEmpty(scheme)) {
                            BKTaskFinishManager.getInstance().completePushClickTask(BKPushActivity.this, scheme);
                        }
                    }
                }, 3000);
            }


            // Launch sits inside the try, so a throw in any earlier step skips it; the catch still
            // finishes this activity.
            startActivity(launchIntent);
            MobclickAgent.onEvent(BKPushActivity.this, "PUSH_CLICK");
            finish();
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, BKPushActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override calls its begin hook before super and its end hook after it, so
        // the tracer times only the superclass work; onStop only reports the stop before super.
        NBSAppInstrumentation.activityRestartBeginIns(BKPushActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(BKPushActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(BKPushActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(BKPushActivity.class.getName());
        super.onStop();
    }
}
