package com.welvodor.breader.usercenter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welvodor.breader.commonlib.advert.StaticConfigPaths;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.AppStaticConfigManager;
import com.welvodor.breader.commonlib.newUserTask.PhoneAuthLoginDialog;
import com.welvodor.breader.commonlib.reddot.RedDotParentEvent;
import com.welvodor.breader.commonlib.task.TaskFinishRequest;
import com.welvodor.breader.commonlib.task.TaskRewardRequest;
import com.welvodor.breader.commonlib.view.loginRegister.BKLoginActivity;
import com.welvodor.breader.testing.StandIn;
import com.welvodor.breader.usercenter.R;
import com.welvodor.breader.usercenter.model.SevenIconBean;
import com.welvodor.breader.view.BKMainBrowserActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private static String text(UserCenterFragment tab, int id) {
        // Reads the shown text of a TextView in the tab's layout; the cast fails for any other
        // view type.
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    @Test
    public void theTabShowsTheUserTheirCoinsMessagesAndRedDotAndAResumeShowsNewCoins() {
        // EventBus's default bus lives for the whole process and keeps sticky events between
        // tests. A RedDotParentEvent left by an earlier test would satisfy the wait below without
        // this tab posting one.
        EventBus.getDefault().removeAllStickyEvents();
        UserSteps.signIn();
        UserCenterFragment tab = new UserCenterFragment();
        ActivityController<FragmentActivity> host = UserSteps.showTab(tab);
        // The coins and the message count come from separate answers, so the wait covers both
        // before any assertion reads them.
        StandIn.idleUntil(() -> text(tab, R.id.tv_total_coin).equals("100") && text(tab, R.id.tv_msg_count).equals("3"));

        assertEquals("Reader", text(tab, R.id.tv_user_name));
        assertEquals("LV\t3", text(tab, R.id.tv_user_level_champion));
        assertEquals("100", text(tab, R.id.tv_total_coin));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.coin_valid_tip_tv).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_msg_count).getVisibility());
        StandIn.idleUntil(() -> EventBus.getDefault().getStickyEvent(RedDotParentEvent.class) != null);
        RedDotParentEvent dot = EventBus.getDefault().getStickyEvent(RedDotParentEvent.class);
        assertEquals("4", dot.getType());
        assertTrue(dot.isParentShow());

        // A task reward earned elsewhere shows when the tab comes back.
        StandIn.Answer finish = new StandIn.Answer();
        new TaskFinishRequest(1, finish);
        finish.await();
        StandIn.Answer reward = new StandIn.Answer();
        new TaskRewardRequest(1, reward);
        // A null failure means the reward call succeeded; its data is not checked, only the coin
        // total it changes.
        assertNull(reward.await().failure);
        host.pause().resume();
        StandIn.idleUntil(() -> text(tab, R.id.tv_total_coin).equals("130"));
        assertEquals("130", text(tab, R.id.tv_total_coin));
    }

    @Test
    public void theIconMenuIsBuiltAndItsEntriesOpenTheirPages() throws Exception {
        UserSteps.signIn();
        // The app's static config lists the icons: its seven, with the invite red packet.
        StaticConfigPaths.getInstance().refreshConfig();
        // Waiting here makes the icon list present before the tab is created and shown.
        StandIn.idleUntil(() -> AppStaticConfigManager.getInstance().getSevenIconList() != null);
        UserCenterFragment tab = new UserCenterFragment();
        ActivityController<FragmentActivity> host = UserSteps.showTab(tab);
        // Drops any start left from setting the tab up, so each nextStarted below sees only the
        // page its own click opened.
        shadowOf(host.get()).clearNextStartedActivities();
        GridView grid = (GridView) tab.findViewById(R.id.grid_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((SevenIconBean) grid.getAdapter().getItem(i)).getName());
        }
        assertEquals(7, names.size());
        // getView with a null convertView builds a fresh row for the item at that index. Looking
        // the index up by name keeps the test independent of the grid's order.
        View vip = grid.getAdapter().getView(names.indexOf("VIP会员"), null, grid);
        assertEquals("免广告", ((TextView) vip.findViewById(R.id.tv_icon_reminder)).getText().toString());

        vip.performClick();
        assertEquals(BKVipActivity.class.getName(), UserSteps.nextStarted(host.get()).getComponent().getClassName());
        grid.getAdapter().getView(names.indexOf("阅读偏好"), null, grid).performClick();
        assertEquals(BKPreferenceActivity.class.getName(), UserSteps.nextStarted(host.get()).getComponent().getClassName());

        grid.getAdapter().getView(names.indexOf("金币商城"), null, grid).performClick();
        Intent mall = UserSteps.nextStarted(host.get());
        assertEquals(BKMainBrowserActivity.class.getName(), mall.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "/page/coinMall?userId=10001", mall.getStringExtra("url"));
        grid.getAdapter().getView(names.indexOf("邀请好友"), null, grid).performClick();
        assertEquals(backend.baseUrl() + "/page/redPacket", UserSteps.nextStarted(host.get()).getStringExtra("url"));
    }

    @Test
    public void theAdSlotShowsAnAdFromTheAdFramework() {
        StandIn.loadAdConfig();
        UserCenterFragment tab = new UserCenterFragment();
        UserSteps.showTab(tab);
        StandIn.idleUntil(() -> tab.findViewById(R.id.user_center_ad_wrapper_container).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, tab.findViewById(R.id.card_view_ad).getVisibility());
        assertTrue(text(tab, R.id.reward_video_confirm_subtitle).contains("api-native-101"));
    }

    @Test
    public void theProfileOpensForASignedInUserAndLoginOtherwiseAndADoubleTapRunsOnce() {
        UserCenterFragment tab = new UserCenterFragment();
        ActivityController<FragmentActivity> host = UserSteps.showTab(tab);
        assertEquals(View.GONE, tab.findViewById(R.id.tv_msg_count).getVisibility());
        View userInfo = tab.findViewById(R.id.rl_usercenter_userinfo);

        // tap first waits 550 ms so any earlier click gap has passed. The plain performClick right
        // after it falls inside the new gap, so it should start nothing. The null check on the
        // application's queue shows that only one login page was started.
        UserSteps.tap(userInfo);
        userInfo.performClick();
        assertEquals(BKLoginActivity.class.getName(), UserSteps.nextStarted(host.get()).getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // After sign-in the same view opens the profile; tap is used again so the previous tap's
        // gap has passed before this click.
        UserSteps.signIn();
        UserSteps.tap(userInfo);
        assertEquals(BKUserInfoActivity.class.getName(), UserSteps.nextStarted(host.get()).getComponent().getClassName());
    }

    @Test
    public void theFirstOpenShowsTheGuideAndItsTapOffersPhoneBindingWhichFindsNoNumber() {
        UserSteps.signIn();
        UserCenterFragment tab = new UserCenterFragment();
        UserSteps.showTab(tab);
        View guide = tab.findViewById(R.id.divider_convert_center);
        assertEquals(View.GONE, guide.getVisibility());
        // No phone-binding dialog exists before the click, so the one checked after it comes from
        // this click.
        assertFalse(ShadowDialog.getLatestDialog() instanceof PhoneAuthLoginDialog);

        ((View) guide.getParent()).performClick();
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(bind instanceof PhoneAuthLoginDialog);
        assertEquals("绑定手机号，保护账号和金币安全", ((TextView) bind.findViewById(
                com.welvodor.breader.commonlib.R.id.phone_auth_number)).getText().toString());
        // Closing the dialog hides it without binding, so the app still reports that a phone needs
        // binding.
        bind.findViewById(com.welvodor.breader.commonlib.R.id.phone_auth_close).performClick();
        assertFalse(bind.isShowing());
        assertTrue(AppConfig.needBindPhone());
    }
}
