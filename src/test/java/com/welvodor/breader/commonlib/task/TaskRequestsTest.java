/*
 * Runs the task requests against the backend and checks the server-side state they leave behind.
 * The first test finishes task 1, reads its status, claims its reward and checks the wallet, then
 * claims again. The second compares the completable count before and after finishing a task. The
 * rest check that the list and read-chapter requests parse their answers and send the expected
 * parameters.
 */
package com.welvodor.breader.commonlib.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvodor.breader.commonlib.model.TaskFinishInfo;
import com.welvodor.breader.commonlib.model.TaskListModel;
import com.welvodor.breader.commonlib.model.TaskStatusModel;
import com.welvodor.breader.commonlib.model.WalletUserInfo;
import com.welvodor.breader.commonlib.request.WalletUserInfoRequest;
import com.welvodor.breader.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class TaskRequestsTest {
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
    public void finishedTaskReadsFinishedAndItsRewardIsClaimedOnce() {
        StandIn.Answer finish = new StandIn.Answer();
        new TaskFinishRequest(1, finish);
        TaskFinishInfo info = (TaskFinishInfo) finish.await().data;
        // Finishing task 1 sets isFinish to 1 and offers 30 coins.
        assertEquals(1, info.isFinish);
        assertEquals(30, info.rewardNum);

        StandIn.Answer status = new StandIn.Answer();
        new TaskStatusRequest(1, status);
        TaskStatusModel.UserTaskStatus taskStatus = ((TaskStatusModel) status.await().data).getUserTaskStatus();
        // finishTimes has reached maxLimit, so the task reads as done.
        assertEquals(taskStatus.getMaxLimit(), taskStatus.getFinishTimes());

        StandIn.Answer reward = new StandIn.Answer();
        new TaskRewardRequest(1, reward);
        assertNull(reward.await().failure);

        StandIn.Answer wallet = new StandIn.Answer();
        new WalletUserInfoRequest(wallet);
        // The claim of 30 coins brings the available amount to "130".
        assertEquals("130", ((WalletUserInfo) wallet.await().data).getAvailable());

        StandIn.Answer again = new StandIn.Answer();
        new TaskRewardRequest(1, again);
        // A second claim fails with the backend's message and leaves the coins at 130.
        assertEquals("no reward to claim", again.await().failure);
        assertEquals(130, backend.data.coins());
    }

    @Test
    public void completableCountDropsWhenATaskIsDone() {
        StandIn.Answer before = new StandIn.Answer();
        new TaskCompletableCountRequest(1, before);
        // Two tasks can be completed at first; finishing task 1 brings the count down to 1.
        assertEquals(2, before.await().data);

        StandIn.Answer finish = new StandIn.Answer();
        new TaskFinishRequest(1, finish);
        finish.await();
        StandIn.Answer after = new StandIn.Answer();
        new TaskCompletableCountRequest(1, after);
        assertEquals(1, after.await().data);
    }

    @Test
    public void taskListParsesTheWholeBody() {
        StandIn.Answer list = new StandIn.Answer();
        new TaskListRequest(1, list);
        assertTrue(list.await().data instanceof TaskListModel);
        // The module type argument 1 is sent as the string "1".
        assertEquals("1", backend.calls().get(0).get("moduleType"));
    }

    @Test
    public void readChapterRewardIsRecordedForTheChapter() {
        StandIn.Answer read = new StandIn.Answer();
        // Book "2", chapter "3"; the info request below uses the same pair.
        new ReadChapterRewardRequest("2", "3", read);
        assertNotNull(read.await().data);
        assertNull(read.failure);
        StandIn.Answer info = new StandIn.Answer();
        new ReadChapterInfoRequest("2", "3", info);
        assertNotNull(info.await().data);
        // Call 1 is the chapter-info request, which sends bookId "2".
        assertEquals("2", backend.calls().get(1).get("bookId"));
    }
}
