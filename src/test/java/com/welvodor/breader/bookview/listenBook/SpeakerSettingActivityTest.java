/*
 * Drives the speaker settings activity through the JavaScript interface its WebView registers as
 * "jsHandler", calling jsCall as the web page would. Each test checks the immediate JSON reply and
 * then the later javascript: URL the activity loads back into the WebView. setUp starts a fresh
 * backend and opens the activity, and tearDown stops the backend, so the pack URLs built by
 * speaker() reach a server that lives only for one test. awaitPageCall idles until the last loaded
 * URL names the expected callback, which is how the asynchronous download and payment results are
 * read.
 */
package com.welvodor.breader.bookview.listenBook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.welvodor.breader.bookview.R;
import com.welvodor.breader.bookview.listenBook.utils.TtsListenUtils;
import com.welvodor.breader.testing.StandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import backend.BackendStandIn;

/**
 * The speaker page as its web page drives it through the "jsHandler" interface: speaker packs
 * downloaded from the backend stand-in, removed, and a paid pack that the billing stand-in leaves
 * unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakerSettingActivityTest {
    /**
     * Started before the activity is built, so the base URL used in the speaker JSON is known and
     * any request the activity makes reaches it.
     */
    private BackendStandIn backend;
    private SpeakerSettingActivity activity;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
        // The "tag" extra carries the same value as the engineType written by speaker().
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeakerSettingActivity.class).putExtra("tag", "local");
        activity = Robolectric.buildActivity(SpeakerSettingActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.webview_speaker);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private String page(String tag, String param, String param2) {
        // Looks up the object the activity added to the WebView under "jsHandler" through
        // Robolectric's shadow; the cast fails if anything else is registered there. The fourth
        // jsCall argument is always null in these tests.
        SpeakerSettingActivity.JSHandler handler = (SpeakerSettingActivity.JSHandler) shadowOf(webView).getJavascriptInterface("jsHandler");
        return handler.jsCall(tag, param, param2, null);
    }

    /**
     * Name and nickname are the same, and the URL points at /static/speaker_<name>.json on the
     * current backend, so a name the server has no file for produces a failing download.
     */
    private String speaker(String name) {
        return "{\"engineType\":\"local\",\"name\":\"" + name + "\",\"nickname\":\"" + name + "\",\"url\":\""
                + backend.baseUrl() + "/static/speaker_" + name + ".json\"}";
    }

    private String awaitPageCall(String function) {
        // String.valueOf turns a not-yet-loaded null URL into "null", so the prefix check just
        // fails until the callback arrives instead of throwing.
        StandIn.idleUntil(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith("javascript:" + function));
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void aDownloadedPackIsStoredAndItsSpeakerChosenThenRemoved() throws Exception {
        // Code 0 in the immediate reply only means the download was accepted; completion is
        // reported separately through onDownloadCompleted.
        assertEquals(0, new JSONObject(page("tag_download", speaker("xiaofeng"), null)).getInt("code"));

        String done = awaitPageCall("iflytek.jsHandler.onDownloadCompleted");
        assertTrue(done, done.contains("\"code\":0"));
        // A completed download leaves the pack file under the speaker's name and also makes that
        // speaker the selected one.
        File pack = TtsListenUtils.getSpeakerPackFile("xiaofeng");
        assertTrue(pack.isFile());
        assertEquals("xiaofeng", TtsListenUtils.getSelectSpeaker().name);

        assertEquals(0, new JSONObject(page("tag_remove", speaker("xiaofeng"), null)).getInt("code"));
        assertFalse(pack.exists());
        assertNull(TtsListenUtils.getSelectSpeaker());
        // A second remove of a pack that is already gone answers code 1.
        assertEquals(1, new JSONObject(page("tag_remove", speaker("xiaofeng"), null)).getInt("code"));
    }

    @Test
    public void aPackTheServerDoesNotHaveFailsAndAddsNoSpeaker() {
        page("tag_download", speaker("nobody"), null);

        String done = awaitPageCall("iflytek.jsHandler.onDownloadCompleted");
        // The failed download reports code 1 and must leave neither a pack file nor any entry in
        // the speaker list.
        assertTrue(done, done.contains("\"code\":1"));
        assertFalse(TtsListenUtils.getSpeakerPackFile("nobody").exists());
        assertTrue(TtsListenUtils.checkSpeakerListEmpty());
    }

    @Test
    public void aPaidPackGoesToBillingWhichLeavesItUnpaid() {
        // param carries the display fields (nickname and price) and param2 the purchase
        // identifiers; both give the price as "600".
        page("tag_pay", "{\"nickname\":\"Xiaofeng\",\"price\":\"600\"}",
                "{\"resId\":\"res-1\",\"packId\":\"pack-xiaofeng\",\"price\":\"600\"}");
        Dialog payDialog = ShadowDialog.getLatestDialog();
        assertTrue(payDialog.isShowing());

        // Choosing WeChat starts billing, which ends unpaid here, so onPayCompleted gets code 1
        // and no payment result is ever sent to /api/listen/speaker/payResult.
        payDialog.findViewById(R.id.listen_pay_wechat).performClick();

        String paid = awaitPageCall("iflytek.jsHandler.onPayCompleted");
        assertTrue(paid, paid.contains("\"code\":1"));
        assertFalse(backend.calls().stream().anyMatch(call -> call.path.equals("/api/listen/speaker/payResult")));
    }
}
