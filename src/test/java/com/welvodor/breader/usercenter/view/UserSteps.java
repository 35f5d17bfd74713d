package com.welvodor.breader.usercenter.view;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.welvodor.breader.commonlib.external.AppConfigManager;
import com.welvodor.breader.commonlib.external.UserManager;
import com.welvodor.breader.commonlib.request.UserInfoRequest;
import com.welvodor.breader.testing.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Steps of the user centre tests: signing the stand-in's user in, showing the "me" tab as the
 * home page's pager does, tapping past the click gap and taking the next started activity.
 */
final class UserSteps {
    private UserSteps() {
    }

    /** A signed-in user: a session, and the user info the app loads at start (with the task config). */
    static void signIn() {
        UserManager.setSession("session-10001");
        StandIn.Answer user = new StandIn.Answer();
        new UserInfoRequest(user);
        user.await();
        StandIn.idleUntil(() -> AppConfigManager.getInstance().isTaskSwitchOn());
    }

    /** The host activity with the tab added, then chosen (setUserVisibleHint(true)) as the pager does. */
    static ActivityController<FragmentActivity> showTab(UserCenterFragment tab) {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);
        return host;
    }

    /** Taps a view whose listener goes through ClickAspect, after the last tap's gap has passed. */
    static void tap(View view) {
        try {
            Thread.sleep(550);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    /** The next activity started from this activity, or from the application's context. */
    static Intent nextStarted(Activity activity) {
        StandIn.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("nothing started", intent);
        return intent;
    }
}
