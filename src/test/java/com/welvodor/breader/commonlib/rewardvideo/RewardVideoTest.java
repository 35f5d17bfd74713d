/*
 * Plays a reward video for a task through RewardVideoManager and checks that both the completion
 * callback and the wallet see it. setUp asks AdConfigManager for the ad config and waits until
 * position 11 is known, because the video is played for that position. The test idles the main
 * looper, closes the video, and waits for the callback before reading the coins.
 */
package com.welvodor.breader.commonlib.rewardvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.welvodor.breader.commonlib.advertisement.config.AdConfigManager;
import com.welvodor.breader.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
        AdConfigManager.requestAdConfig();
        StandIn.idleUntil(() -> AdConfigManager.getAdPosInfo(11) != null);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aRewardVideoForATaskPlaysAndItsRewardLandsInTheWallet() {
        Robolectric.buildActivity(Activity.class).setup();
        // Holds the task id and ad position the callback receives; 0 in the first slot means it
        // has not run yet.
        int[] completed = new int[2];
        RewardVideoManager.getInstance().playRewardVideo(11, 11, (taskId, adPos) -> {
            completed[0] = taskId;
            completed[1] = adPos;
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the video is what completes it; the test then expects task 11, position 11 and
        // 150 coins in the backend's wallet.
        StandIn.closeRewardVideo();
        StandIn.idleUntil(() -> completed[0] != 0);
        assertArrayEquals(new int[]{11, 11}, completed);
        assertEquals(150, backend.data.coins());
    }
}
