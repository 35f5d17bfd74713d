/*
 * Handles taps on the user-center screen by sending each tap through a click aspect and then
 * dispatching it by view id. onClick packs the listener, the view and a join point into an
 * argument array, wraps it in a ClickGapClosure and hands it to ClickAspect's clickGap advice,
 * then reports the click to auto-tracking. handleClick takes those same three values and opens the
 * matching screen or browser page. It gates some targets on login or a bound phone and logs an
 * analytics event for most of them. One static join-point description is built when the class
 * loads and shared by every instance.
 */
package com.welvodor.breader.usercenter.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melrevia.common.AppContext;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.AppConfigManager;
import com.welvodor.breader.commonlib.external.AppStaticConfigManager;
import com.welvodor.breader.commonlib.external.UserManager;
import com.welvodor.breader.commonlib.model.AppStaticConfigInfo;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.commonlib.track.ClickAspect;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.usercenter.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;

@NBSInstrumented
class ClickListener implements View.OnClickListener {

    /**
     * Shared by all instances and set once by the static initializer, so it is non-null before any
     * onClick runs.
     */
    private static JoinPoint.StaticPart joinPoint;

    /**
     * Hosting fragment; handleClick uses it, with its activity as the context, to start the
     * user-info screen.
     */
    final UserCenterFragment fragment;

    ClickListener(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        try {
            // The argument order is listener, view, join point, which is the same order
            // handleClick declares its parameters.
            Object[] params = new Object[]{this, v, Factory.makeJP(joinPoint, this, this, v)};
            ClickAspect clickAspect = ClickAspect.aspectOf();
            ClickGapClosure closure = new ClickGapClosure(params);
            clickAspect.clickGap(closure.linkClosureAndJoinPoint(69648));
            // Runs only after the aspect call returns normally; if clickGap throws, the catch
            // below rethrows and this step is skipped.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } catch (Throwable throwable) {
            // sneakyThrow throws itself, so the outer throw is never reached; it only marks this
            // branch as ending.
            throw sneakyThrow(throwable);
        }
    }

    final static void handleClick(ClickListener clickListener, View v, final JoinPoint pjp) {
        // Each path pairs this enter with exactly one onClickEventExit: the three early returns
        // call it before leaving, and every other path reaches the call at the end.
        NBSActionInstrumentation.onClickEventEnter(v, clickListener);
        int id = v.getId();
        if (id == R.id.rl_moreinfo_charge) {
            Navigator.startChargeHistoryActivity();
            EventTracker.onEvent(AppContext.globalContext, "USER_CENTER_RECHARGE_HISTORY_CLICK");
        } else if (id == R.id.tv_total_coin || id == R.id.tv_total_coin_title) {
            // The session check runs first and short-circuits, so user info is read only when a
            // session exists; the bind-phone path returns without logging an event.
            if (TextUtils.isEmpty(UserManager.getSession()) || !UserManager.getInstance().getUserInfo().isBindPhone()) {
                Navigator.startBindPhoneActivity();
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            Navigator.startMainBrowser(AppConfigManager.getInstance().getWalletUrl(), "A4");
            EventTracker.onEvent(AppContext.globalContext, "USER_CENTER_MYCOIN_CLICK");

        } else if (id == R.id.iv_invite_code) {
            // Same gate as the coin views, but on success the red-packet page opens without
            // logging any event.
            if (TextUtils.isEmpty(UserManager.getSession()) || !UserManager.getInstance().getUserInfo().isBindPhone()) {
                Navigator.startBindPhoneActivity();
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            Navigator.startMainBrowser(AppConfigManager.getInstance().getRedPacketUrl(), "A4");

        } else if (id == R.id.iv_setting || id == R.id.rl_moreinfo_setting) {
            Navigator.startSettingActivity();
            EventTracker.onEvent(AppContext.globalContext, "USER_CENTER_MY_SET_CLICK");

        } else if (id == R.id.rl_usercenter_userinfo) {
            // The event below is logged whether the user goes to the profile screen or to login.
            if (AppConfig.isLogin()) {
                clickListener.fragment.startActivity(new Intent(clickListener.fragment.getActivity(), BKUserInfoActivity.class));
            } else {
                Navigator.startLoginActivity();
            }
            EventTracker.onEvent(AppContext.globalContext, "USER_CENTER_USERINFO_CLICK");

        } else if (id == R.id.rl_moreinfo_phone) {
            AppStaticConfigInfo appStaticConfigInfo = AppStaticConfigManager.getInstance().getAppStaticConfig();
            // If the config is present but has no service info, nothing opens yet the event is
            // still logged; if the help URL is empty, the method returns without logging.
            if (appStaticConfigInfo != null) {
                AppStaticConfigInfo.ThreeServiceInfo threeServiceInfo = appStaticConfigInfo.getThreeServiceInfo();
                if (threeServiceInfo != null) {
                    String url = threeServiceInfo.getHelpUrl();
                    if (TextUtils.isEmpty(url)) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    Navigator.startMainBrowser(url, "A4");
                }
            } else {
                String url = "https://help.example/mobile_faq.html?source=helpcenter";
                Navigator.startMainBrowser(url, "A4");
            }
            EventTracker.onEvent(AppContext.globalContext, "USER_CENTER_HELP_CENTER_CLICK");

        } else if (id == R.id.rl_moreinfo_book) {
            Navigator.startMainBrowser(AppConfigManager.getInstance().getRechargeCenter(), "A4");
            EventTracker.onEvent(AppContext.globalContext, "USER_CENTER_MOREINFO_BOOK_CLICK");

        } else if (id == R.id.lay_message) {
            if (AppConfig.isLogin()) {
                Navigator.startMessageActivity();
            } else {
                Navigator.startLoginActivity();
            }
            EventTracker.onEvent(AppContext.globalContext, "USER_CENTER_MESSAGE_CLICK");

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Describes onClick as a public method-execution join point with one View parameter named v
     * and a void return, attributed to the fragment's source file.
     */
    private static void initPointcuts() {
        Factory aspectFactory = new Factory("UserCenterFragment.java", ClickListener.class);
        joinPoint = aspectFactory.makeSJP("method-execution",
                aspectFactory.makeMethodSig("1", "onClick", "com.welvodor.breader.usercenter.view.UserCenterFragment$8",
                        "android.view.View", "v", "", "void"), 0);
    }

    // Rethrows a checked throwable from the aspect without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased, so the original throwable propagates unchanged and
        // unwrapped, and callers need not declare it.
        throw (T) thrown;
    }

    static {
        // Runs once at class load, before any instance can receive a click.
        initPointcuts();
    }
}
