package com.welvodor.breader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bikann.htreader.R;
import com.melrevia.common.utils.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;
import com.welvodor.breader.bookview.view.BKBookViewActivity;
import com.welvodor.breader.commonlib.experiment.ExperimentManager;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.HomeLaunchCoordinator;
import com.welvodor.breader.commonlib.external.UserManager;
import com.welvodor.breader.commonlib.reddot.RedDotInfo;
import com.welvodor.breader.commonlib.reddot.RedDotManager;
import com.welvodor.breader.commonlib.request.UserInfoRequest;
import com.welvodor.breader.testing.StandIn;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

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

@RunWith(RobolectricTestRunner.class)
public class BKHomeActivityTest {
    private BackendStandIn backend;
    /**
     * Kept so tests can drive later lifecycle steps, such as a pause and resume, on the same
     * activity that start() built.
     */
    private ActivityController<BKHomeActivity> controller;
    private BKHomeActivity home;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
        // The experiment server has no KEY_FORCE_* preference: its host setting points it here.
        AppConfig.setOnlineExpHost(backend.baseUrl());
        // The launch flow's coordinator is one per process; each test starts as a fresh process does.
        Field instance = HomeLaunchCoordinator.class.getDeclaredField("instance");
        // The field is private and static, so it is opened by reflection and set to null with no
        // target object.
        instance.setAccessible(true);
        instance.set(null, null);
        // FileProvider keeps each authority's roots, and every test has its own files folder.
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a static map of each authority's roots. Clearing it stops FileProvider from
        // reusing roots worked out under an earlier test's files folder.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theTabBarSwitchesTheFiveTabsEachShowingItsPageFromTheServer() {
        start(new Intent());
        // The first start opens the store, with its first channel.
        assertEquals(0, pager().getCurrentItem());
        // texts() collects every TextView under the list, and each book adds its title and then
        // its author. So a size of 6 means three books have loaded, as the six strings checked
        // below show.
        StandIn.idleUntil(() -> texts(R.id.bookstore_books).size() == 6);
        assertEquals(List.of("Picks", "New"), texts(R.id.bookstore_channels));
        assertEquals("The Quiet Sea", texts(R.id.bookstore_books).get(0));

        LinearLayout channels = home.findViewById(R.id.bookstore_channels);
        // Child 1 of the channel strip is the second channel, "New". Clicking it replaces the
        // books in place, with titles and authors alternating.
        channels.getChildAt(1).performClick();
        assertEquals(List.of("Garden of Clocks", "R. Hale", "Sword of Dawn", "L. Tan", "Lantern Hill", "E. Varga"), texts(R.id.bookstore_books));

        String[] tabs = {"home_free_rl", "home_task_rl", "home_shelf_rl", "home_space_rl", "home_store_rl"};
        String[] events = {"CLASSIFY_TAB_CLICK", "TASK_CENTER_TAB_CLICK", "BOOK_SHELF_TAB_CLICK", "USER_CENTER_TAB_CLICK", "BOOK_STORE_TAB_CLICK"};
        // positions[i] is the pager page of tabs[i]: free is page 1, task 2, shelf 3, space 4, and
        // the store is back at 0. events[i] is the analytics event that tab's tap records.
        int[] positions = {1, 2, 3, 4, 0};
        for (int i = 0; i < tabs.length; i++) {
            // Clearing first means each contains() check sees only the events from this one tap.
            MobclickAgent.getEvents().clear();
            tapTab(tabs[i]);
            assertEquals(positions[i], pager().getCurrentItem());
            assertTrue(home.findViewById(id(tabs[i])).isSelected());
            assertTrue(MobclickAgent.getEvents().contains(events[i]));
        }
        // Leaving the store reported the books it showed.
        tapTab("home_free_rl");
        assertTrue(MobclickAgent.getEvents().contains("BOOKSTORE_BOOK_EXPOSURE"));
        // The categories and rankings of the side chosen at the start (none: the men's side).
        StandIn.idleUntil(() -> !texts(R.id.classify_sections).isEmpty());
        List<String> classify = texts(R.id.classify_sections);
        assertEquals("Adventure", classify.get(0));
        assertTrue(classify.contains("Most read"));
    }

    @Test
    public void aNewIntentSelectsTheTabItNamesAndTheStoreChannel() {
        start(new Intent());
        StandIn.idleUntil(() -> texts(R.id.bookstore_books).size() == 6);

        // onNewIntent is called directly on the running activity; its "tab" extra names the page,
        // here usercenter at pager index 4.
        home.onNewIntent(new Intent().putExtra("tab", "usercenter"));
        assertEquals(4, pager().getCurrentItem());

        // With the store named, channelId "2" selects the second channel (child 1), which shows
        // the same first book as the click in the tab bar test.
        home.onNewIntent(new Intent().putExtra("tab", "bookstore").putExtra("channelId", "2"));
        assertEquals(0, pager().getCurrentItem());
        LinearLayout channels = home.findViewById(R.id.bookstore_channels);
        assertTrue(channels.getChildAt(1).isSelected());
        assertEquals("Garden of Clocks", texts(R.id.bookstore_books).get(0));
    }

    @Test
    public void aReaderLinkWhoseChapterIsNoNumberLeavesHomeUpAndOpensNoReader() {
        // A first start from a link to the reader, handed to the launch screen with its data.
        Intent link = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                .setData(Uri.parse("breader://www.books.example/bookview/bookread?bookId=1&source=push&chapterNum=abc"));
        // The launch screen gets the link as its data. The steps below tap the permission dialog's
        // button, grant the permissions, call LaunchSteps.pass(1000) and choose guide_man, and the
        // home page is then built from the intent the launch screen started.
        BKWelcomeActivity welcome = Robolectric.buildActivity(BKWelcomeActivity.class, link).setup().get();
        LaunchSteps.tapInDialog(R.id.launch_permission_sure);
        LaunchSteps.allowPermissions(welcome);
        LaunchSteps.pass(1000);
        welcome.findViewById(R.id.guide_man).performClick();
        // A link the app handles skips the recommend page: the home page follows the link as it resumes.
        start(LaunchSteps.nextStarted(welcome));

        // chapterNum=abc is not a number: home has to stay open on the store page, and the loop
        // below must find no reader start among the recorded ones.
        assertFalse(home.isFinishing());
        assertEquals(0, pager().getCurrentItem());
        Intent started;
        // Drains every start recorded on the application. Intents with no component are allowed,
        // which is why the component is checked for null before its class name is compared.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(started.getComponent() != null
                    && BKBookViewActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    @Test
    public void redDotsFromTheServerShowOnTheirTabsAndTheTaskDotClearsWhenTheTaskTabOpens() {
        start(new Intent());
        StandIn.idleUntil(() -> RedDotManager.getInstance().getRedDotInfoByType("2") != null);
        // The user centre's dot (type 4) is on the me tab.
        StandIn.idleUntil(() -> home.findViewById(R.id.space_point_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.space_point_view).getVisibility());
        RedDotInfo task = RedDotManager.getInstance().getRedDotInfoByType("2");
        assertTrue(RedDotManager.getInstance().isCanRedPointDisplay(task));

        // Opening the task tab counts as seeing its dot, so the same RedDotInfo is no longer
        // displayable afterwards.
        tapTab("home_task_rl");
        assertFalse(RedDotManager.getInstance().isCanRedPointDisplay(task));
    }

    @Test
    public void theMessageCountFromTheServerPutsADotOnTheMeTab() {
        UserManager.setSession("session-10001");
        start(new Intent());
        // The wait ends once the type "4" dot info is stored and exactly one unread count has been
        // asked for.
        StandIn.idleUntil(() -> RedDotManager.getInstance().getRedDotInfoByType("4") != null && unreadCounts() == 1);
        // The first resume's count is answered too before the user centre's own dot is seen;
        // after that only the unread messages can show it.
        long answered = System.currentTimeMillis() + 500;
        // Waits about 500 ms of wall-clock time while the looper keeps running, so the first
        // count's answer is handled before the dot state is set.
        StandIn.idleUntil(() -> System.currentTimeMillis() > answered);
        RedDotManager.getInstance().setPointState("4", true);
        // With a condition that is already true, idleUntil skips its loop and idles the main
        // looper once, running whatever is queued now.
        StandIn.idleUntil(() -> true);
        assertEquals(View.GONE, home.findViewById(R.id.space_point_view).getVisibility());

        // Pausing and resuming asks for the count a second time, and its unread messages bring the
        // me tab's dot back.
        controller.pause().resume();
        StandIn.idleUntil(() -> home.findViewById(R.id.space_point_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.space_point_view).getVisibility());
        assertEquals(2, unreadCounts());
    }

    @Test
    public void anotherAccountThanTheStoredOneMakesHomeAskForItsExperimentAgain() {
        start(new Intent());
        PreferenceUtils.setPreferences("KEY_USER_ID", "another account");
        new UserInfoRequest(new StandIn.Answer());
        StandIn.idleUntil(() -> backend.calls().stream().anyMatch(call -> call.path.equals("/api/exp/info") && "81".equals(call.get("expId"))));
        assertTrue(backend.calls().stream().anyMatch(call -> call.path.equals("/api/exp/info") && "81".equals(call.get("expId"))));
    }

    private long unreadCounts() {
        return backend.calls().stream().filter(call -> call.path.equals("/api/message/unreadNum")).count();
    }

    @Test
    public void aCurrentVersionShowsNoUpdatePrompt() {
        start(new Intent());
        // Waits for the update check itself, and LaunchSteps.pass(1000) runs before the check that
        // no prompt is up.
        StandIn.idleUntil(() -> backend.calls().stream().anyMatch(call -> call.path.equals("/api/app/update")));
        LaunchSteps.pass(1000);
        assertNull(updateDialog());
    }

    @Test
    public void aNewerVersionIsDownloadedWithItsProgressAndHandedToTheInstaller() {
        backend.data.release("1.1.0");
        start(new Intent());
        StandIn.idleUntil(() -> updateDialog() != null);
        Dialog dialog = updateDialog();
        assertEquals("New version 1.1.0", text(dialog, com.welvodor.breader.usercenter.R.id.update_title));
        TextView confirm = dialog.findViewById(com.welvodor.breader.usercenter.R.id.update_confirm);
        assertEquals("Update now", confirm.getText().toString());

        confirm.performClick();
        // The download lands at update/update.apk in the files folder. Once that file exists, the
        // button should read Install, the bar should be at 100, and an installer intent should
        // have been started.
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "update/update.apk");
        StandIn.idleUntil(apk::isFile);
        assertTrue(apk.isFile());
        assertEquals("Install", confirm.getText().toString());
        assertEquals(100, ((android.widget.ProgressBar) dialog.findViewById(com.welvodor.breader.usercenter.R.id.update_progress)).getProgress());
        Intent install = installer();
        // The installer intent is an ACTION_VIEW that carries the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("1.0.0", com.melrevia.common.utils.PreferenceUtils.getPreferences("lastUpdateVersion"));
    }

    @Test
    public void aPackageAlreadyDownloadedInstallsWithoutDownloadingAgain() throws Exception {
        backend.data.release("1.1.0");
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "update/update.apk");
        apk.getParentFile().mkdirs();
        // A file already at the download path, even an empty one, makes the prompt offer Install
        // at once; createNewFile fails the assert if the file was already there.
        assertTrue(apk.createNewFile());
        start(new Intent());
        StandIn.idleUntil(() -> updateDialog() != null);
        TextView confirm = updateDialog().findViewById(com.welvodor.breader.usercenter.R.id.update_confirm);
        assertEquals("Install", confirm.getText().toString());

        confirm.performClick();
        assertNotNull(installer());
        assertFalse(backend.calls().stream().anyMatch(call -> call.path.equals("/static/update.apk")));
    }

    @Test
    public void backLeavesShelfEditModeThenGoesToTheStoreThenAsksBeforeExiting() {
        backend.data.shelf().add("1");
        start(new Intent());
        tapTab("home_shelf_rl");
        RecyclerView shelf = home.findViewById(com.welvodor.breader.bookshelf.R.id.bookshelf_list);
        StandIn.idleUntil(() -> NewUserRecommendBookActivityTest.shelfTitles(shelf).contains("The Quiet Sea"));
        home.findViewById(com.welvodor.breader.bookshelf.R.id.bookshelf_edit).performClick();
        // One looper pass lets the edit bar show before its visibility is read.
        StandIn.idleUntil(() -> true);
        View editBar = home.findViewById(com.welvodor.breader.bookshelf.R.id.bookshelf_edit_bar);
        assertEquals(View.VISIBLE, editBar.getVisibility());

        // Each back press takes one step. The first leaves edit mode and stays on the shelf (page
        // 3), the second goes to the store (page 0), and only the third, on the store, asks before
        // exiting.
        home.onBackPressed();
        assertEquals(View.GONE, editBar.getVisibility());
        assertEquals(3, pager().getCurrentItem());
        home.onBackPressed();
        assertEquals(0, pager().getCurrentItem());
        // The prompt depends on experiment 82, so the test waits until its switch is on before the
        // press that should show it.
        awaitExitPromptExperiment();
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit.findViewById(R.id.home_exit_confirm));
        assertFalse(home.isFinishing());

        // Only confirming finishes the activity; the prompt being up does not.
        exit.findViewById(R.id.home_exit_confirm).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backingOutOfTheExitPromptLeavesTheNextBackPressToExit() {
        start(new Intent());
        awaitExitPromptExperiment();
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit.findViewById(R.id.home_exit_stay));
        // Cancelling the prompt shows the press-again toast, and the following back press then
        // finishes the activity with no second prompt.
        exit.cancel();
        StandIn.idleUntil(() -> true);
        assertEquals(home.getString(com.welvodor.breader.bookview.R.string.listen_press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    private void start(Intent intent) {
        controller = Robolectric.buildActivity(BKHomeActivity.class, intent).setup();
        home = controller.get();
        // Runs one looper pass so that work posted during setup has run before the test reads any
        // views.
        StandIn.idleUntil(() -> true);
    }

    /** The exit prompt is an experiment (82) that the stand-in's user has joined: waits for the list. */
    private static void awaitExitPromptExperiment() {
        StandIn.idleUntil(() -> ExperimentManager.getInstance().getExperimentSwitch("82"));
    }

    private ViewPager pager() {
        return home.findViewById(R.id.bookstore_home_viewPager);
    }

    /**
     * Looks an id up by its resource name in the app's package; getIdentifier returns 0 for an
     * unknown name.
     */
    private int id(String name) {
        return home.getResources().getIdentifier(name, "id", home.getPackageName());
    }

    private void tapTab(String name) {
        home.findViewById(id(name)).performClick();
        StandIn.idleUntil(() -> true);
    }

    /** The texts of the text views under this view, in order. */
    private List<String> texts(int id) {
        List<String> texts = new ArrayList<>();
        collect(home.findViewById(id), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Walks the views depth first in child order. A TextView, or a subclass such as a button,
        // adds its text and is not searched further; other non-group views add nothing. A null
        // view is skipped, since instanceof is false for null.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The update prompt, if it shows. */
    private static Dialog updateDialog() {
        // getShownDialogs lists every dialog shown in this test, dismissed ones included, so the
        // isShowing check and the update title together pick the update prompt that is up now.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(com.welvodor.breader.usercenter.R.id.update_title) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** The intent handed to the system's installer. */
    private Intent installer() {
        Intent intent;
        // Each getNextStartedActivity removes the intent it returns, so any starts recorded before
        // the installer are used up here. The first ACTION_VIEW that has a MIME type is taken as
        // the installer's intent.
        while ((intent = shadowOf(home).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getType() != null) {
                return intent;
            }
        }
        throw new AssertionError("no installer started");
    }
}
