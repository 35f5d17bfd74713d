/*
 * Covers the launch screen's paths with the local backend running behind it: a new user who
 * accepts the privacy dialog and picks a gender, a user who declines twice, the privacy policy
 * opened in the app's browser, and returning users shown a splash ad. Each test starts the app as
 * a tap on its icon does, through LaunchSteps, and checks both the screens it reaches and the
 * state the backend records. The first splash test caches an ad and then stops the backend, so the
 * second start can only show what was cached. The last test merges new ad config into the data set
 * before the second start.
 */
package com.welvodor.breader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bikann.htreader.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.config.SplashAdConfigManager;
import com.welvodor.breader.commonlib.external.UserManager;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.testing.StandIn;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class BKWelcomeActivityTest {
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
    public void aNewUserAcceptsPrivacyPicksAGenderIsRegisteredAndLeavesForTheRecommendPage() {
        // Accepts privacy, allows the permissions, lets one second pass for the gender choice,
        // taps "Male" and returns the intent of the next screen.
        Intent next = LaunchSteps.newUserChoosesMale();

        assertEquals(NewUserRecommendBookActivity.class.getName(), next.getComponent().getClassName());
        List<JsonObject> users = backend.data.registeredUsers();
        assertEquals(1, users.size());
        // autoRegister stores "98" only when the request's sourceType is "1", so this checks that
        // the app sent the male choice with its registration.
        assertEquals("98", users.get(0).get("sex").getAsString());
        // autoRegister answers visitorId as "v" followed by the new userId, and the app must have
        // stored that exact value.
        assertEquals("v" + users.get(0).get("userId").getAsString(), UserManager.getVisitorId());
    }

    @Test
    public void decliningPrivacyTwiceFinishesTheActivity() {
        BKWelcomeActivity welcome = LaunchSteps.startWelcome();
        // The first cancel only opens a second confirmation dialog, so the activity keeps running.
        LaunchSteps.tapInDialog(R.id.launch_permission_cancel);
        assertFalse(welcome.isFinishing());
        LaunchSteps.tapInDialog(R.id.launch_double_check_cancel);
        assertFalse(welcome.isFinishing());
        // Finishing happens after a delay, so the clock is moved 500 ms before the check.
        LaunchSteps.pass(500);

        assertTrue(welcome.isFinishing());
        LaunchSteps.assertNothingStarted(welcome);
        // Declining must leave no registration behind on the backend.
        assertTrue(backend.data.registeredUsers().isEmpty());
    }

    @Test
    public void thePrivacyPolicyOpensInTheAppsBrowserWhoseBackGoesBackInThePageThenClosesIt() {
        BKWelcomeActivity welcome = LaunchSteps.startWelcome();
        // The policy link depends on the URL the app fetched and saved under this preference key,
        // so the tap waits for it to be saved.
        StandIn.idleUntil(() -> !PreferenceUtils.getPreferences("KEY_SECRET_PROTOCAL_URL", "").isEmpty());
        LaunchSteps.tapInDialog(R.id.launch_permission_secret_protocol);
        Intent next = LaunchSteps.nextStarted(welcome);
        assertEquals(BKMainBrowserActivity.class.getName(), next.getComponent().getClassName());

        BKMainBrowserActivity browser = Robolectric.buildActivity(BKMainBrowserActivity.class, next).setup().get();
        ShadowWebView page = shadowOf((WebView) browser.findViewById(R.id.pb_web_view));
        // The backend turns data set paths that start with "/" into URLs under its base URL, which
        // is why the expected URL is built from baseUrl().
        assertEquals(backend.baseUrl() + "/static/privacy.html", page.getLastLoadedUrl());
        // A link followed on the page: the bar's back returns to the policy before it closes the screen.
        page.pushEntryToHistory(page.getLastLoadedUrl());
        page.pushEntryToHistory(backend.baseUrl() + "/static/agreement.html");
        browser.findViewById(R.id.pb_web_title_icon).performClick();
        // The first back tap goes back inside the page and leaves the screen open.
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(browser.isFinishing());
        browser.findViewById(R.id.pb_web_title_icon).performClick();
        // With only the policy left in the history, the second back tap closes the browser.
        assertTrue(browser.isFinishing());
    }

    @Test
    public void aReturningUserSeesTheCachedApiSplashAdAndThenLeavesForHome() {
        // The first start registers the user and caches the splash ad for the next start.
        LaunchSteps.newUserChoosesMale();
        // The splash config is cached asynchronously after the first start, so the test idles
        // until position 1 has an entry.
        StandIn.idleUntil(() -> SplashAdConfigManager.getInstance().getSplashAdInfo(1) != null);
        AdConfigModel.AdPosItem cached = SplashAdConfigManager.getInstance().getSplashAdInfo(1).getFirstAdPosItem();
        assertEquals(2, cached.adApiType);

        // The next start is offline, so the ad can only come from the cache.
        backend.stop();
        BKWelcomeActivity welcome = LaunchSteps.startWelcome();

        assertEquals(View.VISIBLE, welcome.findViewById(R.id.fy_ad_layout_iv).getVisibility());
        TextView skip = welcome.findViewById(R.id.fy_ad_skip);
        assertEquals(welcome.getString(R.string.launch_splash_skip, 5), skip.getText().toString());
        LaunchSteps.pass(1000);
        // One second later the countdown has gone from 5 to 4 and nothing has been started yet.
        assertEquals(welcome.getString(R.string.launch_splash_skip, 4), skip.getText().toString());
        LaunchSteps.assertNothingStarted(welcome);

        // The countdown goes on (a tick a little over a second apart) and ends by starting the home page.
        LaunchSteps.pass(4500);
        Intent next = LaunchSteps.nextStarted(welcome);
        assertTrue(welcome.isFinishing());
        // A user who added no books on the recommend page starts in the store.
        assertEquals(0, LaunchSteps.currentTab(LaunchSteps.startHome(next)));
    }

    @Test
    public void aReturningUserSeesTheOperationsSplashAdTheConfigGivesInsteadOfGoingHome() {
        LaunchSteps.newUserChoosesMale();
        // The splash position now serves the data set's own (operations) splash ad.
        backend.data.merge(JsonParser.parseString("{\"ads\": {\"positions\": [{\"adPos\": 1, \"adAlgMode\": 0, \"adList\": ["
                + "{\"advertiserId\": 0, \"adCodeId\": \"own-splash-1\", \"adApiType\": 5, \"adType\": 1, \"opAdInfo\": "
                + "{\"title\": \"The Quiet Sea\", \"pic\": \"/static/ad_splash.png\", \"countDown\": 3}}]}]}}").getAsJsonObject());

        // The backend is still running, so this start fetches the merged config.
        BKWelcomeActivity welcome = LaunchSteps.startWelcome();

        // The ad shows with its own countdown; the home page waits for it.
        LaunchSteps.assertNothingStarted(welcome);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.fy_ad_layout_iv).getVisibility());
        TextView skip = welcome.findViewById(R.id.fy_ad_skip);
        // The skip label counts down from the ad's own countDown of 3 rather than from the 5 of
        // the earlier test.
        assertEquals(welcome.getString(R.string.launch_splash_skip, 3), skip.getText().toString());
    }
}
