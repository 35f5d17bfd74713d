/*
 * Base activity for the app's fragment screens. onCreate resolves where the user came from
 * (ARouter injection, then intent extras), sets up the immersive status bar and, once the
 * permission dialog has been shown, installs the push message handler. Every onResume applies
 * screen brightness, may act on a scheme found in the clipboard, runs a static pending action,
 * polls push data and notifies the ad click context. It also records the latest touch-down
 * position, records app installs received from the event bus, and builds user paths by joining the
 * origin path with a path supplied by the subclass.
 */
package com.welvodor.breader.commonlib.external;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.melrevia.common.AppContext;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.welvodor.breader.commonlib.ad.reward.InstallTaskTracker;
import com.welvodor.breader.commonlib.advertisement.ui.AdListFragment;
import com.welvodor.breader.commonlib.bus.AppInstallEvent;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.helper.BKClipboardHelper;
import com.welvodor.breader.commonlib.log.sensorDataEvent.PushShowEvent;
import com.welvodor.breader.commonlib.log.sensordatalog.BKAdClickContext;
import com.welvodor.breader.commonlib.log.sensordatalog.CommonDataCenter;
import com.welvodor.breader.commonlib.utils.BadgeNumberManager;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;
import java.util.Stack;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BKBaseFragmentActivity extends BaseFragmentActivity {

    /**
     * Starts true; handleClipboardEnable can turn it off so that handleClipboard returns at once.
     */
    private boolean enableHandleClipboard = true;

    /**
     * The order matters. When handling is disabled or the clipboard content does not pass
     * isBelongToLwby, the clipboard is left untouched. A non-empty scheme not yet reported is
     * navigated to and the method returns without clearing the clipboard. In every other case the
     * clipboard is cleared at the end.
     */
    private void handleClipboard() {
        if (!enableHandleClipboard) return;
        if (!BKClipboardHelper.getInstance().isBelongToLwby()) return;

        String scheme = BKClipboardHelper.getInstance().getSchemeFromClipboard();
        final boolean schemeReported = BKClipboardHelper.getInstance().isSchemeReport();

        if (!schemeReported && !TextUtils.isEmpty(scheme)) {
            Navigator.navigationBreaderScheme(scheme, "clipboard");
            return;
        }

        // Only while KEY_USER_SELECT_GENDER is still false are the toast and the
        // SHARE_DOWNLOAD_APP event triggered.
        if (!PreferenceUtils.getPreferences("KEY_USER_SELECT_GENDER", false)) {
            Toast.makeText(AppContext.globalContext, "上报", Toast.LENGTH_SHORT).show();
            EventTracker.onEvent(AppContext.globalContext, "SHARE_DOWNLOAD_APP");
        }
        BKClipboardHelper.clearClipboard();
    }

    public String mOriginUserPath;
    /**
     * Static, so an action set from anywhere is picked up by whichever instance of this class
     * resumes next, together with sSource.
     */
    private static String mPendingAction;
    private boolean disableTransparentStatusBar;

    private static String sSource;

    /**
     * Holds "-" until the first touch-down, then the raw screen coordinates joined by a dash, for
     * example "540.0-960.0".
     */
    public String clickPos = "-";

    /** Set by the listen page, which finishes with the default animation all the same. */
    protected boolean forbidFinishAnimal;

    /**
     * Both values are static and a later call overwrites an earlier one.
     */
    public static void setPendingAction(String action, String source) {
        mPendingAction = action;
        sSource = source;
    }

    protected void disableTransparentStatusBar() {
        disableTransparentStatusBar = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            clickPos = (ev.getRawX() + "-" + ev.getRawY());
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only "/action/luckyPrize" is acted on. It is cleared only when the ad list is not
     * initialised and the ad list screen is started; otherwise it stays pending and is checked
     * again on the next resume. Any other action value is never cleared here.
     */
    private void handlePendingAction() {
        if (TextUtils.isEmpty(mPendingAction)) return;

        if ("/action/luckyPrize".equals(mPendingAction)) {
            if (!AdListFragment.isAdListInitialied()) {
                Navigator.startAdListActivity(this, false, false, false, false, false, false, sSource, "SOURCE_TASK_CENTER");
                mPendingAction = null;
                sSource = null;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs first, so an injected mOriginUserPath takes priority over the "userPath"
        // extra. The extra in turn takes priority over the userPath query parameter of the URI
        // string in the other extra; for example, a URI whose query contains userPath=shelf gives
        // "shelf".
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
        if (TextUtils.isEmpty(mOriginUserPath)) {
            mOriginUserPath = getIntent().getStringExtra("userPath");
        }
        if (TextUtils.isEmpty(mOriginUserPath)) {
            final String uriStr = getIntent().getStringExtra("NTeRQWvye18AkPd6G");
            if (!TextUtils.isEmpty(uriStr)) {
                Uri uri = Uri.parse(uriStr);
                mOriginUserPath = uri.getQueryParameter("userPath");
            }
        }

        super.onCreate(savedInstanceState);

        // A subclass has to call disableTransparentStatusBar before calling super.onCreate,
        // because the flag is read here only once.
        if (!disableTransparentStatusBar) {
            handleImmersionBar();
        }

        initUmMessageHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Sets a white, fully opaque status bar with dark icons, resizes the window for the soft
     * keyboard and fits system windows. Subclasses may override this.
     */
    protected void handleImmersionBar() {
        ImmersionBar.with(this).statusBarColor(android.R.color.white).statusBarAlpha(0).statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE).fitsSystemWindows(true).init();
    }

    /**
     * Night theme sets backlight level 10; otherwise the normal backlight policy applies. Any
     * exception is printed and ignored so that resuming carries on.
     */
    protected void initLight() {
        try {
            if (PreferenceUtils.getPreferences("SettingThemeNight", false)) {
                CommonUtils.setBackLight(this, 10);
            } else {
                CommonUtils.setBackLightNormalPolicy(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses return false to skip BKAdClickContext.onResume in onResume.
     */
    protected boolean needTellAdClickContextResumeEvent() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        initLight();
        // The clipboard is only examined after the permission dialog has been shown.
        if (PreferenceUtils.getPreferences("PREF_KEY_PERMISSION_DIALOG_SHOWN", false)) {
            handleClipboard();
        }
        handlePendingAction();
        showBookShareStatus();

        // Fetches only when no common data is held yet, unlike the unconditional fetch on a
        // foreground transition in ActivityStackManager.
        CommonDataCenter.getInstance().fetchCommonDataIfEmpty();

        if (needTellAdClickContextResumeEvent()) {
            BKAdClickContext.getInstance().onResume();
        }
    }

    public void showBookShareStatus() {
        // Skipped while the activity is finishing or destroyed.
        if (!this.isDestroyed() && !this.isFinishing()) {
            PushDataManager.getInstance().pollIntervalPushData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void appInstallEvent(AppInstallEvent appInstallEvent) {
        InstallTaskTracker.InstallTask installTask = new InstallTaskTracker.InstallTask();
        installTask.setInstallTime(System.currentTimeMillis());
        installTask.setPkgName(appInstallEvent.getPkgName());
        InstallTaskTracker.getInstance().addInstallTask(installTask);

        BKAdClickContext.getInstance().onAppInstalled();
    }

    /**
     * 初始化友盟消息推送通道
     */
    private void initUmMessageHandler() {
        // Push is set up only after the permission dialog has been shown, and any exception is
        // ignored, which leaves no handler installed.
        try {
            boolean permissionDialogShown = PreferenceUtils.getPreferences("PREF_KEY_PERMISSION_DIALOG_SHOWN", false);
            if (!permissionDialogShown) return;

            PushAgent.getInstance(this).onAppStart();
            final PushAgent mPushAgent = PushAgent.getInstance(this);

            UmengMessageHandler messageHandler = createUmMessageHandler();
            // Runs in every subclass's onCreate. Each call installs a new handler.
            mPushAgent.setResourcePackageName("com.welvodor.breader");
            mPushAgent.setMessageHandler(messageHandler);
        } catch (Exception e) {
        }
    }

    /**
     * Static, so the anonymous handler holds no reference to the activity that created it and
     * looks up the current activity through ActivityStackManager.
     */
    private static UmengMessageHandler createUmMessageHandler() {
        return new UmengMessageHandler() {

                @Override
                public void handleMessage(Context context, UMessage uMessage) {
                    super.handleMessage(context, uMessage);
                    //设置角标
                    BadgeNumberManager.setLauncherNum(context);

                    Map<String, String> extra = uMessage.extra;
                    // The scheme stays empty when the message has no extras, and becomes null when
                    // the extras lack a "scheme" key.
                    String scheme = "";
                    if (extra != null) {
                        scheme = extra.get("scheme");
                    }

                    PushShowEvent.trackPushShowEvent(uMessage.msg_id, uMessage.display_type, uMessage.title, uMessage.text, scheme);
                }

                @Override
                public void dealWithCustomMessage(final Context context, final UMessage uMessage) {
                    // The work is posted to the main looper because it reads the activity stack
                    // and calls methods on an activity.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {

                        @Override
                        public void run() {

                            PushDataManager.getInstance().pullCustomData(uMessage.custom);
                            Stack<Activity> stack = ActivityStackManager.getStack();
                            // Acts only when some activity is stacked and the top one is still
                            // alive. Push data is polled on every top activity except
                            // BKBookViewActivity.
                            if (stack != null && !stack.empty()) {

                                Activity peek = stack.peek();
                                if (peek == null) {
                                    return;
                                }
                                if (peek.isFinishing() || peek.isDestroyed()) {
                                    return;
                                }
                                //设置角标
                                BadgeNumberManager.setLauncherNum(peek);

                                String simpleName = peek.getClass().getSimpleName();
                                if (!TextUtils.isEmpty(simpleName)) {
                                    if (!simpleName.equals("BKBookViewActivity")) {
                                        PushDataManager.getInstance().pollIntervalPushData();
                                    }
                                }
                            }


                        }
                    });
                }
            };
    }

    /**
     * Joins the two parts with a slash. For example, origin "home" and current "detail" give
     * "home/detail", an empty origin gives "detail", and origin "home" with an empty current path
     * gives "home/" with the slash kept.
     */
    public String getUserPath() {
        StringBuilder userPathBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(mOriginUserPath)) {
            userPathBuilder.append(mOriginUserPath);
            userPathBuilder.append("/");
        }
        String curUserPath = getCurrentUserPath();
        if (!TextUtils.isEmpty(curUserPath)) {
            userPathBuilder.append(curUserPath);
        }
        return userPathBuilder.toString();
    }

    /**
     * Subclasses override this to supply their own path segment; the base returns an empty one.
     */
    public String getCurrentUserPath() {
        return "";
    }

    /**
     * executeActionType 1 enables clipboard handling; any other value disables it.
     */
    protected void handleClipboardEnable() {
        if (BKClipboardHelper.getInstance().executeActionType() == 1) {
            enableHandleClipboard = true;
        } else {
            enableHandleClipboard = false;
        }
    }

}
