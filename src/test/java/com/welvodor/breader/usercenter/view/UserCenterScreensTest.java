package com.welvodor.breader.usercenter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.external.UserManager;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.commonlib.view.loginRegister.BKLoginActivity;
import com.welvodor.breader.testing.StandIn;
import com.welvodor.breader.usercenter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class UserCenterScreensTest {
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The VIP page as its route starts it, with its goods loaded. */
    private BKVipActivity openVipPage() {
        // A bare activity serves as the caller. Robolectric records the start instead of launching
        // it, so the intent, with the extras Navigator set, can be read back and used to build the
        // VIP page.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.startVipActivity(from, 1);
        Intent start = shadowOf(from).getNextStartedActivity();
        assertEquals(BKVipActivity.class.getName(), start.getComponent().getClassName());
        BKVipActivity vip = Robolectric.buildActivity(BKVipActivity.class, start).setup().get();
        RecyclerView goods = vip.findViewById(R.id.recycler_view);
        StandIn.idleUntil(() -> goods.getAdapter().getItemCount() == 2);
        assertEquals(2, goods.getAdapter().getItemCount());
        return vip;
    }

    @Test
    public void aVipPurchaseAnswersUnpaidSoTheUserStaysNonVipAndChargeHelpOpens() {
        UserSteps.signIn();
        BKVipActivity vip = openVipPage();
        vip.findViewById(R.id.vip_charge_btn).performClick();
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ChargeHelpDialog);

        assertTrue(ShadowDialog.getLatestDialog() instanceof ChargeHelpDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(vip.getString(R.string.vip_status_not_vip), ((TextView) vip.findViewById(R.id.tv_vip_status)).getText().toString());
        assertFalse(UserManager.getInstance().isMonthVipUser());
        assertEquals(0, shadowOf(vip).getResultCode());
    }

    @Test
    public void aSignedOutPurchaseGoesToLogin() {
        BKVipActivity vip = openVipPage();
        // Kept so the last assertion can show that the click opened no new dialog and only went to
        // login.
        Dialog before = ShadowDialog.getLatestDialog();
        vip.findViewById(R.id.vip_charge_btn).performClick();

        assertEquals(BKLoginActivity.class.getName(), UserSteps.nextStarted(vip).getComponent().getClassName());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theReadingPreferenceChangesAndSurvivesAReload() {
        BKPreferenceActivity first = Robolectric.buildActivity(BKPreferenceActivity.class).setup().get();
        // The saved choice is loaded after setup, so the men's side is waited for before the
        // choice is changed.
        StandIn.idleUntil(() -> first.findViewById(R.id.guide_man).isSelected());
        assertTrue(first.findViewById(R.id.guide_man).isSelected());

        first.findViewById(R.id.guide_girl).performClick();
        first.findViewById(R.id.submit_tv).performClick();
        StandIn.idleUntil(first::isFinishing);
        assertTrue(first.isFinishing());
        assertEquals("122", backend.data.userNicknameAndSex()[1]);
        assertEquals("122", PreferenceUtils.getPreferences("KEY_USER_SELECT_SEX", ""));

        // A second page built from scratch has to read the saved choice back, showing that it
        // outlives the first page.
        BKPreferenceActivity again = Robolectric.buildActivity(BKPreferenceActivity.class).setup().get();
        StandIn.idleUntil(() -> again.findViewById(R.id.guide_girl).isSelected());
        assertTrue(again.findViewById(R.id.guide_girl).isSelected());
        assertFalse(again.findViewById(R.id.guide_man).isSelected());
    }

    @Test
    public void thePrivacySwitchIsSavedAtOnce() {
        BKPrivacySetActivity first = Robolectric.buildActivity(BKPrivacySetActivity.class).setup().get();
        CheckBox recommend = first.findViewById(R.id.privacy_set_recommend_checkbox);
        assertTrue(recommend.isChecked());
        // The click saves at once, with no submit step. Reading with a default of true means a
        // false result can only come from a stored value.
        recommend.performClick();

        assertFalse(PreferenceUtils.getPreferences("PRIVACY_RECOMMEND_STATED", true));
        BKPrivacySetActivity again = Robolectric.buildActivity(BKPrivacySetActivity.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.privacy_set_recommend_checkbox)).isChecked());
    }

    @Test
    public void aNewNicknameIsSavedAndAnEmptyOneRefused() {
        UserSteps.signIn();
        BKUserInfoActivity profile = Robolectric.buildActivity(BKUserInfoActivity.class).setup().get();
        TextView nick = profile.findViewById(R.id.tv_user_nick);
        assertEquals("Reader", nick.getText().toString());

        profile.findViewById(R.id.rl_user_nick).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nick_et)).setText("");
        dialog.findViewById(R.id.custom_tv_btn).performClick();
        assertFalse(dialog.isShowing());

        profile.findViewById(R.id.rl_user_nick).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nick_et)).setText("Reader_2");
        dialog.findViewById(R.id.custom_tv_btn).performClick();
        StandIn.idleUntil(() -> nick.getText().toString().equals("Reader_2"));

        assertEquals("Reader_2", nick.getText().toString());
        assertEquals("Reader_2", backend.data.userNicknameAndSex()[0]);
        assertEquals("Reader_2", UserManager.getInstance().getUserInfo().getNickname());
        // The empty name before it was never sent.
        assertEquals(1, backend.calls().stream().filter(call -> call.path.equals("/api/user/updateNickname")).count());
    }
}
