/*
 * Sends several commonlib requests to the backend from StandIn.start() and checks both the parsed
 * answers and their side effects. Each test creates a request with a StandIn.Answer and blocks on
 * await() for the result in data or the error in failure. It then reads preferences, UserManager
 * or the backend's recorded calls, which are kept in the order they were made.
 */
package com.welvodor.breader.commonlib.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.external.UserManager;
import com.welvodor.breader.commonlib.model.HotSearchWordModel;
import com.welvodor.breader.commonlib.model.SearchHotModel;
import com.welvodor.breader.commonlib.model.TaskConfigModel;
import com.welvodor.breader.commonlib.model.UserInfo;
import com.welvodor.breader.commonlib.model.VolumeFlipModel;
import com.welvodor.breader.commonlib.reddot.RedDot;
import com.welvodor.breader.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class ServiceRequestsTest {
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
    public void userInfoTravelsEncryptedAndIsSavedThroughUserManager() {
        StandIn.Answer answer = new StandIn.Answer();
        new UserInfoRequest(answer);
        UserInfo user = (UserInfo) answer.await().data;
        assertEquals("10001", user.userId);
        // The first recorded call is the user-info request, and it went out encrypted.
        assertTrue(backend.calls().get(0).encrypted);
        // The user id lands in preferences under KEY_USER_ID, and the profile in UserManager with
        // nickname Reader and balance "100".
        assertEquals("10001", PreferenceUtils.getPreferences("KEY_USER_ID", ""));
        assertEquals("Reader", UserManager.getInstance().getUserInfo().getNickname());
        assertEquals("100", UserManager.getInstance().getUserInfo().getBalance());
    }

    @Test
    public void taskConfigNamesTheTaskPage() {
        StandIn.Answer answer = new StandIn.Answer();
        new TaskConfigRequest(null, answer);
        // The task page URL is the backend base URL followed by /task.html.
        assertEquals(backend.baseUrl() + "/task.html", ((TaskConfigModel) answer.await().data).task_url);
    }

    @Test
    public void hotSearchPagesBooksAndWords() {
        StandIn.Answer books = new StandIn.Answer();
        new HotSearchBookRequest(null, 2, 2, books);
        assertTrue(books.await().data instanceof SearchHotModel);
        StandIn.Answer words = new StandIn.Answer();
        new HotSearchWordRequest(null, 1, 3, true, words);
        assertTrue(words.await().data instanceof HotSearchWordModel);
        // Call 1 is the word request, whose third argument 3 is sent as pageSize.
        assertEquals("3", backend.calls().get(1).get("pageSize"));
    }

    @Test
    public void redDotsOfVersionZeroAreCached() {
        StandIn.Answer answer = new StandIn.Answer();
        // For version 0 the answer is saved in preferences under RED_DOT_KEY, checked here through
        // its task module entry.
        new RedDotRequest(null, 0, answer);
        assertTrue(answer.await().data instanceof RedDot);
        assertTrue(PreferenceUtils.getPreferences("RED_DOT_KEY", "").contains("\"module\":\"task\""));
    }

    @Test
    public void shareLinkAndVolumeRewardAnswer() {
        StandIn.Answer link = new StandIn.Answer();
        new ShareLinkRequest(link);
        // The share link carries the user id 10001 as its query parameter.
        assertEquals(backend.baseUrl() + "/share?userId=10001", link.await().data);
        StandIn.Answer volume = new StandIn.Answer();
        new VolumeRewardRequest(volume);
        assertTrue(volume.await().data instanceof VolumeFlipModel);
        // failure stays null when the request succeeds.
        assertNull(volume.failure);
    }
}
