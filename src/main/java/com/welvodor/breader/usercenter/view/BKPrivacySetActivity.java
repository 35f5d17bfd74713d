/*
 * Shows a privacy settings screen with one checkbox that toggles the PRIVACY_RECOMMEND_STATED
 * preference. initView styles the status bar and sets the title and back button. It then loads the
 * stored flag into the checkbox and attaches a listener that writes each change straight back to
 * preferences. The lifecycle overrides report each stage to the tracing library around the super
 * calls, the same way the preference screen does.
 */
package com.welvodor.breader.usercenter.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melrevia.common.utils.PreferenceUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.welvodor.breader.usercenter.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented public class BKPrivacySetActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privact_set_layout;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        // White status bar with dark text and icons. fitsSystemWindows pads the layout so content
        // does not sit under the status bar.
        ImmersionBar.with(this).statusBarColor(android.R.color.white)
                .statusBarAlpha(0f).statusBarDarkFont(true, 0.2f).fitsSystemWindows(true).init();

        TextView title = findViewById(R.id.nva_title);
        title.setText(R.string.privacy_set);
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Defaults to true, so a user who has never changed this setting counts as opted in.
        boolean recommendStat = PreferenceUtils.getPreferences("PRIVACY_RECOMMEND_STATED", true);
        CheckBox checkBox = findViewById(R.id.privacy_set_recommend_checkbox);
        // The stored state is applied before the listener is attached, so showing it causes no
        // preference write and no click event.
        checkBox.setChecked(recommendStat);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved on every toggle with no confirm step, so the value persists even if the
                // user then leaves with back.
                PreferenceUtils.setPreferences("PRIVACY_RECOMMEND_STATED", isChecked);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    /**
     * Public field set aside for the tracing library; this class never reads it.
     */
    public NBSTraceUnit _nbs_trace;
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing begins before super.onCreate so the base class's setup, including the layout, is
        // timed.
        NBSTraceEngine.startTracing(BKPrivacySetActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        NBSActionInstrumentation.onKeyDownAction(keyCode,BKPrivacySetActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(BKPrivacySetActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(BKPrivacySetActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override
    protected void onStart() {
        // Start and stop are reported before the super call, unlike create, restart and resume,
        // which wrap it with begin and end calls.
        NBSApplicationStateMonitor.getInstance().activityStarted(BKPrivacySetActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(BKPrivacySetActivity.class.getName());
        super.onStop();
    }
}
