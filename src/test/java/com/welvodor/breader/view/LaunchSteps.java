package com.welvodor.breader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bikann.htreader.R;
import com.welvodor.breader.testing.StandIn;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Steps of the launch flow tests: starting the launcher activity as the system does, tapping a
 * dialog's button, answering the permission screen, letting the main looper's clock run,
 * waiting for the next activity the app starts and starting the home page the flow ends on.
 */
final class LaunchSteps {
    private LaunchSteps() {
    }

    /** Starts the launcher activity with the intent a tap on the app's icon gives. */
    static BKWelcomeActivity startWelcome() {
        Intent start = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(BKWelcomeActivity.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildActivity(BKWelcomeActivity.class, start).setup().get();
    }

    /**
     * A first start: accepts the privacy dialog, allows the permissions, waits for the gender
     * choice and taps "Male"; returns the intent of the activity the launch screen leaves for.
     */
    static Intent newUserChoosesMale() {
        BKWelcomeActivity welcome = startWelcome();
        tapInDialog(R.id.launch_permission_sure);
        allowPermissions(welcome);
        // The gender choice shows a second after the splash flow starts.
        pass(1000);
        View male = welcome.findViewById(R.id.guide_man);
        assertNotNull("no gender choice", male);
        male.performClick();
        return nextStarted(welcome);
    }

    /** Taps the view of this id in the dialog that shows now. */
    static void tapInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View view = dialog.findViewById(id);
        assertNotNull("no such view in the dialog", view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Allows what the permission screen that the activity opened asks for, as the user would. */
    static void allowPermissions(Activity activity) {
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no permission screen", screen);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, screen.getAction());
        StandIn.answerPermissions(activity, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on by this many milliseconds. */
    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Lets the click gap pass that ClickAspect keeps between two taps: it is measured on the wall
     * clock, so it takes real time, a fixed 600 ms.
     */
    static void waitOutClickGap() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits (for the stand-in's answers) until the activity starts another one and returns its intent. */
    static Intent nextStarted(Activity activity) {
        StandIn.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", next);
        return next;
    }

    /** Starts the home page with the intent the launch flow ends in, and lets its first answers arrive. */
    static BKHomeActivity startHome(Intent intent) {
        assertEquals(BKHomeActivity.class.getName(), intent.getComponent().getClassName());
        BKHomeActivity home = Robolectric.buildActivity(BKHomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The home page's tab: 0 store, 1 free, 2 task, 3 shelf, 4 me. */
    static int currentTab(BKHomeActivity home) {
        return ((ViewPager) home.findViewById(R.id.bookstore_home_viewPager)).getCurrentItem();
    }

    /** Asserts that the activity started nothing (yet). */
    static void assertNothingStarted(Activity activity) {
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }
}
