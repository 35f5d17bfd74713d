/*
 * Exercises a push notification click from start to finish: a user is registered with the local
 * backend, BKPushActivity is started with the click's extras, and the test follows the intent it
 * starts into BKHomeActivity and on to the book detail page that the scheme names. The backend's
 * recorded calls then show that the scheme's task is finished once the main looper's clock has
 * moved on by three seconds. setUp starts the backend before each test and tearDown stops it, so
 * each test sees only its own calls.
 */
package com.welvodor.breader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welvodor.breader.commonlib.request.register.UserRegisterRequest;
import com.welvodor.breader.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class BKPushActivityTest {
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
    public void aPushClickStartsTheHomePageWithTheSchemeItsPayloadNames() {
        // A registered user: the app's registration stores the visitor id.
        StandIn.Answer registered = new StandIn.Answer();
        new UserRegisterRequest(null, 1, "sm-push", "", registered);
        // await blocks until the request is answered, so the visitor id is stored before the push
        // activity reads it.
        assertNotNull(registered.await().data);
        // The bookId (2) and taskId (20) in this query are what the detail intent and the finish
        // call are checked against further down.
        String scheme = "breader://host/bookstore/bookDetails?bookId=2&source=push&userPushTaskId=7&taskId=20";
        Intent click = new Intent(RuntimeEnvironment.getApplication(), BKPushActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("id", "msg-7")
                .putExtra("type", "notification")
                .putExtra("scheme", scheme);

        BKPushActivity push = Robolectric.buildActivity(BKPushActivity.class, click).setup().get();

        // nextStarted idles until the push activity has started something, then takes that intent
        // off its queue.
        Intent next = LaunchSteps.nextStarted(push);
        assertEquals(scheme, next.getBundleExtra("home_bundle_key").getString("scheme"));
        // The home page opens on the store and follows the scheme to the book's detail page.
        BKHomeActivity home = LaunchSteps.startHome(next);
        assertEquals(0, LaunchSteps.currentTab(home));
        // The application's queue is used here because it collects intents started from any
        // context, not only from the push activity.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.welvodor.breader.bookstore.view.BookDetailActivity", detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("bookId"));
        assertTrue(push.isFinishing());
        // Three seconds later the push's task is finished on the server.
        LaunchSteps.pass(3000);
        // The finish request is answered asynchronously, so the test idles until the backend has
        // logged it and then checks its taskId against the scheme's taskId of 20.
        StandIn.idleUntil(() -> backend.calls().stream().anyMatch(call -> call.path.equals("/task_api/task/finish")));
        assertTrue(backend.calls().stream().anyMatch(call -> call.path.equals("/task_api/task/finish")
                && "20".equals(call.get("taskId"))));
    }
}
