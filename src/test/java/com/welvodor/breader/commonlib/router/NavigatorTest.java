/*
 * Covers Navigator's routes into AdListActivity and how that screen behaves under Robolectric. A
 * route is checked by reading the next started intent from the shadow of the starting activity or
 * application. The ad-list screen is then built from that intent so its list can be inspected. One
 * test refuses the red-packet endpoint and walks the screen through three short visits; another
 * puts an app scheme on the clipboard and checks that it opens its screen once.
 */
package com.welvodor.breader.commonlib.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.advertisement.ui.AdListActivity;
import com.welvodor.breader.commonlib.advertisement.ui.AdListSeriesFailDialog;
import com.welvodor.breader.testing.StandIn;
import com.welvodor.breader.view.NewUserRecommendBookActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theAdListRouteStartsTheAdListScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first flag reaches the intent as isAd, and the last string as openSource.
        Navigator.startAdListActivity(activity, true, false, false, false, false, false, "task", "SOURCE_TASK_CENTER");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("SOURCE_TASK_CENTER", started.getStringExtra("openSource"));
        assertEquals(true, started.getBooleanExtra("isAd", false));
    }

    @Test
    public void theAdListScreenListsTheStandInsItems() {
        StandIn.loadAdConfig();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.startAdListActivity(activity, false, false, false, false, false, false, "", "SOURCE_LISTEN_BOOK");
        // Builds the screen from the intent Navigator started, so it receives the same extras.
        AdListActivity adList = Robolectric.buildActivity(AdListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView list = adList.findViewById(R.id.rv_ad_list);
        StandIn.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        TextView reward = StandIn.laidOut(list, R.id.rv_ad_list).getChildAt(0).findViewById(R.id.adlist_item_reward);
        // The first row's reward text must contain the expected reward phrase.
        assertTrue(reward.getText().toString().contains("分钟免广告"));
    }

    @Test
    public void shortVisitsWithoutTheRedPacketDataLeaveNoDialogThatHoldsTheAdList() throws InterruptedException {
        // Every call to the red-packet info endpoint fails with status 500, so the screen gets no
        // red-packet data.
        backend.on("/api/redPacket/info", call -> {
            throw new BackendStandIn.Refusal(500, "busy");
        });
        StandIn.loadAdConfig();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.startAdListActivity(activity, false, false, false, false, false, false, "", "SOURCE_LISTEN_BOOK");
        ActivityController<AdListActivity> adList = Robolectric.buildActivity(AdListActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        RecyclerView list = adList.get().findViewById(R.id.rv_ad_list);
        StandIn.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // Three visits of a second each: past the half second in which a return goes unchecked,
        // short of the five seconds a reward needs. The first is rewarded as the first, the next
        // two fail, and the second failure brings the series-fail dialog.
        for (int i = 0; i < 3; i++) {
            StandIn.laidOut(list, R.id.rv_ad_list).getChildAt(0).findViewById(R.id.ad_container).performClick();
            // Pausing and stopping the screen plays the part of leaving it to view the ad; the
            // restart below brings the user back.
            adList.pause().stop();
            // A real sleep, so a full second of wall-clock time passes between leaving and
            // returning.
            Thread.sleep(1000);
            adList.restart().start().resume();
            // Runs the work queued by the return, where the visit is judged.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The series-fail dialog was created, yet it is not showing once the loop ends.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdListSeriesFailDialog);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aCopiedAppSchemeOpensItsScreenOnceWhenAnActivityResumes() {
        // Marks the permission dialog as already shown.
        PreferenceUtils.setPreferences("PREF_KEY_PERMISSION_DIALOG_SHOWN", true);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard text holds an app scheme after other words; its source=clip parameter
        // should reach the started screen.
        clipboard.setPrimaryClip(ClipData.newPlainText("share", "Read this: breader://host/advertisement/adList?source=clip"));

        // Setting up the activity resumes it, which reads the clipboard and starts AdListActivity.
        ActivityController<NewUserRecommendBookActivity> controller = Robolectric.buildActivity(NewUserRecommendBookActivity.class).setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("clip", started.getStringExtra("source"));
        // userPath "clipboard" tells the screen the route came from the clipboard.
        assertEquals("clipboard", started.getStringExtra("userPath"));

        // A second resume starts nothing, so the same clipboard scheme opens its screen only once.
        controller.pause().resume();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
