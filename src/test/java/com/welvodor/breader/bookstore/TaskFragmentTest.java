package com.welvodor.breader.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.bookstore.request.LuckyBoxAwardRequest;
import com.welvodor.breader.bookstore.view.storecontrol.IFWebView;
import com.welvodor.breader.bookstore.view.storecontrol.PbWebViewLay;
import com.welvodor.breader.commonlib.advert.AppStaticConfigManager;
import com.welvodor.breader.commonlib.advert.StaticConfigPaths;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigManager;
import com.welvodor.breader.commonlib.advertisement.ui.AdListActivity;
import com.welvodor.breader.commonlib.advertisement.ui.AdLuckyBoxDialog;
import com.welvodor.breader.commonlib.advertisement.ui.SignSuccessDialog;
import com.welvodor.breader.commonlib.bus.RefreshTaskEvent;
import com.welvodor.breader.commonlib.bus.TaskFinishEvent;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.AppConfigManager;
import com.welvodor.breader.commonlib.helper.ChipHelper;
import com.welvodor.breader.commonlib.helper.ReadRewardHelper;
import com.welvodor.breader.commonlib.model.TaskStatusModel;
import com.welvodor.breader.commonlib.task.TaskStatusRequest;
import com.welvodor.breader.commonlib.view.dialog.BKTaskFinishDialog;
import com.welvodor.breader.commonlib.view.dialog.CalendarDialog;
import com.welvodor.breader.testing.StandIn;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStandIn;

/**
 * The task tab hosted as the home page hosts it: a pager fragment that becomes visible; what the
 * page does comes in through the WebViewClient the app sets, with the links of the stand-in's page.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskFragmentTest {
    private BackendStandIn backend;
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private TaskFragment fragment;
    private IFWebView web;
    /**
     * Filled by showTaskTab() from the served page; it maps each link's text to its absolute
     * address.
     */
    private Map<String, String> links;
    /**
     * Index 0 holds the next box's start time and index 1 its end time, as reported through the
     * callback. Both stay 0 until the first callback, which showTaskTab() waits for.
     */
    private final long[] boxTime = new long[2];

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
        // The app's start: the task URL from the task config, the server's common config (chip
        // mode off), then the home page reads the chip switch.
        AppConfigManager.getInstance().init();
        // The bundled common config loads first (its reads queue on AsyncTask's serial executor),
        // so it cannot land after the downloaded one.
        AppStaticConfigManager.getInstance().getLogReportPolicy();
        // A marker task queued on the same serial executor runs only after the bundled config's
        // read that was queued before it, so its flag shows that the bundled config has landed.
        boolean[] bundled = new boolean[1];
        AsyncTask.SERIAL_EXECUTOR.execute(() -> bundled[0] = true);
        StandIn.idleUntil(() -> bundled[0]);
        // Only after the bundled config has landed is the download started, so the wait below can
        // expect the stored version to end at 2.
        StaticConfigPaths.getInstance().refreshConfig();
        StandIn.idleUntil(() -> AppConfig.getTaskApiHost() != null && AppConfig.getTaskApiHost().startsWith(backend.baseUrl())
                && PreferenceUtils.getPreferences("COMMON_APP_STATIC_CONFIG_VERSION", 0) == 2);
        ChipHelper.getInstance().checkChipStatus();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        backend.stop();
    }

    /** Shows the tab: added hidden to the pager's activity, then chosen. */
    private void showTaskTab() throws Exception {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        fragment = new TaskFragment();
        fragment.setCallback(new TaskFragment.BoxStateCallback() {
            @Override
            public void onNextBoxTime(long startTime, long endTime) {
                boxTime[0] = startTime;
                boxTime[1] = endTime;
            }

            @Override
            public void onBoxHide() {
            }

            @Override
            public void onBoxShow() {
            }
        });
        fragment.setUserVisibleHint(false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        web = ((PbWebViewLay) fragment.findViewById(R.id.task_pull_refresh_webview)).getWebView();
        // The fragment reports the next box's times once its box state has arrived; waiting for a
        // non-zero start time ensures the tab has loaded before the page's address is read.
        StandIn.idleUntil(() -> boxTime[0] != 0);
        links = pageLinks(shadowOf(web).getLastLoadedUrl());
    }

    /** The links of the page as the stand-in serves it: text to address. */
    private static Map<String, String> pageLinks(String url) throws Exception {
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> links = new LinkedHashMap<>();
        // Only plain anchors of the form <a href="...">text</a> match. If two links share the same
        // text, the later address replaces the earlier one.
        Matcher matcher = Pattern.compile("<a href=\"([^\"]+)\">([^<]+)</a>").matcher(html);
        while (matcher.find()) {
            // Relative addresses are resolved against the page's own address; for example,
            // "/claim" on base + "/task.html" becomes base + "/claim".
            links.put(matcher.group(2), URI.create(url).resolve(matcher.group(1)).toString());
        }
        return links;
    }

    /** Taps a link of the page: the WebView asks the app's client first. */
    private boolean tap(String text) {
        // The return value tells whether the app took the URL itself; false leaves the WebView to
        // load it.
        boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get(text));
        // Idling runs whatever the client posted to the main thread before the caller checks any
        // result.
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    private int finishTimes(int taskId) {
        StandIn.Answer status = new StandIn.Answer();
        new TaskStatusRequest(taskId, status);
        return ((TaskStatusModel) status.await().data).getUserTaskStatus().getFinishTimes();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theTabLoadsTheTaskPageWithTheUsersCookies() throws Exception {
        showTaskTab();
        String url = backend.baseUrl() + "/task.html";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(url);
        assertTrue(cookies, cookies.contains("userId=" + com.welvodor.breader.commonlib.external.UserManager.getInstance().getUserId()));
        assertTrue(cookies, cookies.contains("session="));
        assertTrue(links.containsKey("Sign in today"));
    }

    @Test
    public void finishingATaskFromThePagePaysTheWalletAndReloadsThePage() throws Exception {
        showTaskTab();
        assertTrue(tap("Visit the task centre"));
        // The wallet starts at 100 coins, and this task pays 10, so the wait is for 110 together
        // with one reload of the page.
        StandIn.idleUntil(() -> backend.data.coins() == 110 && shadowOf(web).getReloadInvocations() == 1);
        assertEquals(1, finishTimes(31));
        assertEquals(110, backend.data.coins());
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertTrue(ShadowDialog.getLatestDialog() instanceof BKTaskFinishDialog);
    }

    @Test
    public void signingInShowsTheCoinsTheServerGave() throws Exception {
        showTaskTab();
        // Signing in shows the coins the server awarded in a dialog and marks task 1 finished
        // once.
        tap("Sign in today");
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SignSuccessDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SignSuccessDialog);
        assertTrue(dialog.isShowing());
        assertEquals("+30 金币", text(dialog, com.welvodor.breader.commonlib.R.id.task_reward_coin));
        assertEquals(1, finishTimes(1));
    }

    @Test
    public void aFinishedTasksCoinsAreClaimedOnceFromThePage() throws Exception {
        showTaskTab();
        tap("Sign in today");
        StandIn.idleUntil(() -> shadowOf(web).getReloadInvocations() == 1);
        // Signing in alone does not add to the wallet; it stays at 100 until the coins are
        // claimed.
        assertEquals(100, backend.data.coins());

        assertTrue(tap("Claim the sign-in coins"));
        StandIn.idleUntil(() -> shadowOf(web).getReloadInvocations() == 2);
        // The claim adds the 30 sign-in coins: 100 + 30 = 130.
        assertEquals(130, backend.data.coins());
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());

        tap("Claim the sign-in coins");
        StandIn.idleUntil(() -> "no reward to claim".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("no reward to claim", ShadowToast.getTextOfLatestToast());
        assertEquals(130, backend.data.coins());
    }

    @Test
    public void anOpenLuckyBoxPaysOnceWithAnAdAndTheNextWaitsForItsTime() throws Exception {
        StandIn.loadAdConfig();
        showTaskTab();
        TextView time = (TextView) fragment.findViewById(R.id.tv_box_time);
        StandIn.idleUntil(() -> time.getText().toString().endsWith("后结束"));
        assertEquals("最高100金币", ((TextView) fragment.findViewById(R.id.tv_box_coin)).getText().toString());
        // The countdown to the box's end, ticking just under whole seconds: 10 minutes show as
        // "10:00" or "09:59", never "09:60".
        assertTrue(time.getText().toString(), time.getText().toString().matches("(10:00|09:[0-5]\\d)后结束"));
        // The box times the fragment reported enclose the current moment, so the box is open.
        assertTrue(boxTime[0] <= System.currentTimeMillis() && System.currentTimeMillis() < boxTime[1]);

        // Opening the box pays 40 coins, bringing the wallet from 100 to 140, and shows them in
        // the lucky box dialog.
        fragment.findViewById(R.id.box_layout).performClick();
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AdLuckyBoxDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdLuckyBoxDialog);
        assertEquals("+40 金币", text(dialog, com.welvodor.breader.commonlib.R.id.task_reward_coin));
        // The ad fetched for the box's position (45) shows in the dialog.
        assertEquals(View.VISIBLE, dialog.findViewById(com.welvodor.breader.commonlib.R.id.task_reward_ad).getVisibility());
        assertTrue(text(dialog, com.welvodor.breader.commonlib.R.id.task_reward_ad_title).endsWith("bd-native-45"));
        assertEquals(140, backend.data.coins());

        // The next box waits: the tab refuses to open it, and so does the server.
        StandIn.idleUntil(() -> time.getText().toString().endsWith("开宝箱"));
        assertTrue(boxTime[0] > System.currentTimeMillis());
        fragment.findViewById(R.id.box_layout).performClick();
        assertEquals("未到开宝箱时间", ShadowToast.getTextOfLatestToast());
        List<String> refused = new ArrayList<>();
        // The server is asked directly for the next box, bypassing the tab's own check. Its
        // refusal arrives in onFail as a code and a message.
        new LuckyBoxAwardRequest(activity, 2, new LuckyBoxAwardRequest.LuckyBoxAwardCallback() {
            @Override
            public void onFail(int code, String msg) {
                refused.add(code + " " + msg);
            }

            @Override
            public void success(Object data) {
            }

            @Override
            public void fail(String msg) {
            }
        });
        StandIn.idleUntil(() -> !refused.isEmpty());
        assertEquals("[201 box not open yet]", refused.toString());
        assertEquals(140, backend.data.coins());
    }

    /** A calendar provider in memory: the rows inserted into each table. */
    public static class CalendarStore extends ContentProvider {
        /**
         * Static, so the provider instance and the tests see the same rows. It is keyed by the
         * URI's first path segment (the table), keeps the order of first insertion, and is cleared
         * in onCreate, so each newly built provider starts empty.
         */
        static final Map<String, List<ContentValues>> ROWS = new LinkedHashMap<>();

        @Override
        public boolean onCreate() {
            ROWS.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            // Returns one _id row per stored row, numbered from 1; an unknown table gives an empty
            // cursor.
            for (int i = 1; i <= ROWS.getOrDefault(uri.getPathSegments().get(0), new ArrayList<>()).size(); i++) {
                cursor.addRow(new Object[]{i});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> rows = ROWS.computeIfAbsent(uri.getPathSegments().get(0), table -> new ArrayList<>());
            rows.add(values);
            // The new row's id is the table's row count after the insert, so the first event gets
            // id 1.
            return ContentUris.withAppendedId(Uri.parse("content://com.android.calendar/" + uri.getPathSegments().get(0)), rows.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The calendar dialog comes on a second visit of the day while the calendar task is open. */
    private CalendarDialog calendarDialog() throws Exception {
        // Registered under the calendar's authority, so the app's calendar writes land in
        // CalendarStore.
        Robolectric.buildContentProvider(CalendarStore.class).create("com.android.calendar");
        // Both calendar permissions are granted up front, so the app writes without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        // Marking today as the day of the first visit makes the showTaskTab() below count as the
        // second visit of the day, the condition under which the calendar dialog appears.
        PreferenceUtils.setPreferences("KEY_FIRST_SHOW_CALENDAR", CommonUtils.getCurrentDate());
        showTaskTab();
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CalendarDialog);
        return (CalendarDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void consentingToTheReminderWritesItAndFinishesTheCalendarTask() throws Exception {
        CalendarDialog dialog = calendarDialog();
        dialog.findViewById(com.welvodor.breader.commonlib.R.id.task_calendar_open).performClick();
        // Consenting writes one event with one reminder, finishes task 44 and pays 20 coins: 100 +
        // 20 = 120.
        StandIn.idleUntil(() -> backend.data.coins() == 120 && shadowOf(web).getReloadInvocations() == 1);
        assertEquals(1, CalendarStore.ROWS.get("events").size());
        assertEquals("签到提醒", CalendarStore.ROWS.get("events").get(0).getAsString("title"));
        assertEquals(1, CalendarStore.ROWS.get("reminders").size());
        assertEquals(1, finishTimes(44));
        assertEquals(120, backend.data.coins());
        assertTrue(ShadowDialog.getLatestDialog() instanceof BKTaskFinishDialog);
    }

    @Test
    public void refusingTheReminderWritesNothing() throws Exception {
        CalendarDialog dialog = calendarDialog();
        dialog.findViewById(com.welvodor.breader.commonlib.R.id.task_calendar_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Refusing creates no events table, so the map has no entry for it at all.
        assertNull(CalendarStore.ROWS.get("events"));
        assertEquals(0, finishTimes(44));
    }

    @Test
    public void sharesWithoutWeChatOrWithQqCancelledAreToldAndACompletedOneFinishesItsTask() throws Exception {
        showTaskTab();
        assertTrue(tap("Share on WeChat"));
        // The WeChat link is still handled by the app, but without the client installed it only
        // shows a toast; the QQ link ends as a cancelled share.
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        tap("Share on QQ");
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());

        // WeChat's answer comes back as a TaskFinishEvent with its code.
        EventBus.getDefault().post(new TaskFinishEvent("-1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // Code "0" counts as a completed share: task 30 is finished once, the wallet goes from 100
        // to 120 and the page reloads.
        EventBus.getDefault().post(new TaskFinishEvent("0"));
        StandIn.idleUntil(() -> backend.data.coins() == 120 && shadowOf(web).getReloadInvocations() == 1);
        assertEquals(1, finishTimes(30));
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void theOtherLinksCopyOpenScreensAskForTheCalendarAndPlayAVideo() throws Exception {
        showTaskTab();
        tap("Copy my invite code");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INVITE-1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap("Red packets");
        // "Red packets" starts its screen from the activity and "More rewards" from the
        // application, so each intent is read from the shadow that recorded it.
        Intent adList = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdListActivity.class.getName(), adList.getComponent().getClassName());
        assertEquals("SOURCE_TASK_CENTER", adList.getStringExtra("openSource"));

        tap("More rewards");
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdListActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("task", route.getStringExtra("source"));

        // The reminder link first asks for the calendar; the home page gets the answer (code 1).
        tap("Remind me to sign in");
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The reward video needs its ad position (11) in the loaded ad config, so the test waits
        // for that before tapping.
        AdConfigManager.requestAdConfig();
        StandIn.idleUntil(() -> AdConfigManager.getAdPosInfo(11) != null);
        tap("Watch a reward video");
        StandIn.closeRewardVideo();
        StandIn.idleUntil(() -> shadowOf(web).getReloadInvocations() == 1);
        // Closing the video pays 50 coins (100 + 50) and reloads the page.
        assertEquals(150, backend.data.coins());
    }

    @Test
    public void thePageStylesTheBarAndOtherLinksStayWithTheWebView() throws Exception {
        showTaskTab();
        // The page's styling link shows the right-hand bar button with the text it gave, and a
        // click on that button evaluates the function the page named.
        assertTrue(tap("Style the bar"));
        TextView right = (TextView) fragment.findViewById(R.id.pb_web_right_text);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("Rules", right.getText().toString());
        right.performClick();
        assertEquals("showRules()", shadowOf(web).getLastEvaluatedJavascript());

        // A plain page link and an unknown app-scheme address both return false, so the WebView
        // loads them itself.
        assertFalse(tap("Rules"));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "breader://web/unknown"));
    }

    @Test
    public void reloadAndBackStayInsideThePage() throws Exception {
        showTaskTab();
        tap("Style the bar");
        EventBus.getDefault().post(new RefreshTaskEvent());
        // The reload is checked directly after the post, without idling, so the event is handled
        // synchronously.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // The reloaded page names its button function again; until then the button calls nothing.
        fragment.findViewById(R.id.pb_web_right_text).performClick();
        assertNull(shadowOf(web).getLastEvaluatedJavascript());

        fragment.onBackPressed();
        // Without page history, back does not call goBack; once the WebView reports it can go
        // back, back calls goBack exactly once.
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(true);
        fragment.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void theTabShownAgainResumesThePageOrReloadsAChangedReadTask() throws Exception {
        showTaskTab();
        fragment.setUserVisibleHint(false);
        fragment.setUserVisibleHint(true);
        // Showing the tab again with nothing changed only tells the page that it was resumed.
        assertEquals("browserPageResume()", shadowOf(web).getLastEvaluatedJavascript());

        // The reading preference changed elsewhere: the read tasks are reloaded once.
        ReadRewardHelper.getInstance().initReadTaskList();
        fragment.setUserVisibleHint(false);
        fragment.setUserVisibleHint(true);
        // With the read tasks marked for refresh, re-showing the tab ends by evaluating a
        // different page function, and the refresh flag is then cleared, so the reload happens
        // only once.
        assertEquals("calendarSignNoticeCallback()", shadowOf(web).getLastEvaluatedJavascript());
        assertFalse(ReadRewardHelper.getInstance().isRefreshReadTask());
    }
}
