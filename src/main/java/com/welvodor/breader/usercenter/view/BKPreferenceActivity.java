/*
 * Lets the user choose a reading preference of man or girl by loading the current value from the
 * server and submitting the choice back. initView wires the back, two choice and submit buttons,
 * then starts PreferenceInfoRequest. Its callback keeps the returned PreferenceInfo, remembers its
 * sex as initialSex and marks the matching view. The choice views write sex into that same shared
 * PreferenceInfo object, and submit sends it with PreferenceUpdateRequest. Local caches, refresh
 * flags and the stored sex key are reset only when the update succeeds and the value differs from
 * initialSex.
 */
package com.welvodor.breader.usercenter.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BKBaseFragmentActivity;
import com.welvodor.breader.commonlib.helper.ReadRewardHelper;
import com.welvodor.breader.commonlib.helper.SearchHotWordsHelper;
import com.welvodor.breader.commonlib.helper.UmengPushHelper;
import com.welvodor.breader.usercenter.R;
import com.welvodor.breader.usercenter.model.PreferenceInfo;
import com.welvodor.breader.usercenter.request.PreferenceInfoRequest;
import com.welvodor.breader.usercenter.request.PreferenceUpdateRequest;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented public class BKPreferenceActivity extends BKBaseFragmentActivity {

    private TextView guideManView;
    private TextView guideGirlView;

    /**
     * Server-loaded preference that the choice views edit in place. It stays null until
     * PreferenceInfoRequest succeeds. While it is null, the choice buttons only change which view
     * is selected, and submit sends nothing.
     */
    private PreferenceInfo preferenceInfo;
    /**
     * Sex as first loaded, kept so submit can detect a change. The value -1 means nothing has
     * loaded, and the >= 0 check treats it as no change.
     */
    private int initialSex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preference_layout;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        TextView title = findViewById(R.id.nva_title);
        title.setText("阅读偏好");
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
        guideManView = (TextView) findViewById(R.id.guide_man);
        guideManView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                selectMan();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        guideGirlView = (TextView) findViewById(R.id.guide_girl);
        guideGirlView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                selectGirl();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Fetches the saved preference. The fail callback is empty, so on error preferenceInfo
        // stays null and the submit button does nothing.
        new PreferenceInfoRequest(this, new DataCallback() {
            @Override
            public void success(Object object) {
                // Drops a response that arrives after the activity is closing or that carries no
                // data, since refreshSexSelection touches the views.
                if (isFinishing() || isDestroyed() || object == null) {
                    return;
                }
                preferenceInfo = (PreferenceInfo) object;
                initialSex = preferenceInfo.sex;
                refreshSexSelection();
            }

            @Override
            public void fail(String err) {
            }
        });

        findViewById(R.id.submit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A tap before the load finishes sends no request.
                if (preferenceInfo != null) {
                    new PreferenceUpdateRequest(BKPreferenceActivity.this, preferenceInfo.sex, new DataCallback() {
                        @Override
                        public void success(Object object) {
                            // Toast, cache resets and finish run only while the activity is alive,
                            // but the tag refresh below runs on every successful update.
                            if (!isFinishing() && !isDestroyed()) {
                                CommonUtils.showToast("修改成功", false);
                                // Example: sex loaded as 0, the user taps man so sex becomes 1,
                                // and the update succeeds. Then 0 >= 0 and 0 != 1, so the stored
                                // key, read task list, bookshelf and bookstore flags and hot words
                                // are all reset. Resubmitting the loaded value skips every reset.
                                if (initialSex >= 0 && initialSex != preferenceInfo.sex) {
                                    saveSexPreference();
                                    ReadRewardHelper.getInstance().initReadTaskList();
                                    AppConfig.sForceRefreshBookshelfRecommend = true;
                                    AppConfig.sForceRefreshBookstore = true;
                                    SearchHotWordsHelper.getInstance().clear();
                                }
                                finish();
                            }
                            UmengPushHelper.getInstance().refreshTag();
                        }

                        @Override
                        public void fail(String err) {
                        }
                    });
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Sets sex to 1 and swaps the selected view. The view swap happens even when nothing has
     * loaded.
     */
    private void selectMan() {
        if (preferenceInfo != null) {
            preferenceInfo.sex = 1;
        }
        guideGirlView.setSelected(false);
        guideManView.setSelected(true);
    }

    /**
     * Stores a fixed string code under KEY_USER_SELECT_SEX for sex 1 or 0. Any other value leaves
     * the key unchanged. preferenceInfo must be non-null, which the submit path guarantees.
     */
    private void saveSexPreference() {
        if (preferenceInfo.sex == 1) {
            PreferenceUtils.setPreferences("KEY_USER_SELECT_SEX", String.valueOf(98));
        } else if (preferenceInfo.sex == 0) {
            PreferenceUtils.setPreferences("KEY_USER_SELECT_SEX", String.valueOf(122));
        }
    }

    /**
     * Any sex other than 1 is shown as girl through selectGirl, which also rewrites
     * preferenceInfo.sex to 0. A loaded value such as 2 therefore counts as changed on submit.
     */
    private void refreshSexSelection() {
        if (preferenceInfo == null) {
            return;
        }
        if (preferenceInfo.sex == 1) {
            selectMan();
        } else {
            selectGirl();
        }
    }


    private void selectGirl() {
        if (preferenceInfo != null) {
            preferenceInfo.sex = 0;
        }
        guideManView.setSelected(false);
        guideGirlView.setSelected(true);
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
        // Tracing starts before super.onCreate so the base class's creation work falls inside the
        // trace.
        NBSTraceEngine.startTracing(BKPreferenceActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        NBSActionInstrumentation.onKeyDownAction(keyCode,BKPreferenceActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(BKPreferenceActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(BKPreferenceActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(BKPreferenceActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(BKPreferenceActivity.class.getName());
        super.onStop();
    }
}
