/*
 * Robolectric tests of request sending: setUp starts the backend with StandIn.start and tearDown
 * stops it, and each test builds a task request around a StandIn.Answer, waits on that answer,
 * then checks what the backend recorded or the failure text.
 */
package com.melrevia.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melrevia.common.AppContext;
import com.melrevia.common.R;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.task.TaskFinishRequest;
import com.welvodor.breader.commonlib.task.TaskStatusRequest;
import com.welvodor.breader.testing.StandIn;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {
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
    public void signedParametersReachTheServer() {
        StandIn.Answer answer = new StandIn.Answer();
        // The request is only constructed, never kept; its outcome is read from the answer.
        new TaskStatusRequest(11, answer);
        assertNull(answer.await().failure);
        // The backend's first recorded call must carry the task id as the text "11".
        assertEquals("11", backend.calls().get(0).get("taskId"));
        assertTrue(backend.calls().get(0).params.containsKey("time"));
    }

    @Test
    public void aNetworkErrorGivesTheNetworkErrorText() throws Exception {
        int closedPort;
        // Port 0 lets the system pick a free port; once the socket closes, nothing listens there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Pointing the API host at that closed port makes the connection fail.
        PreferenceUtils.setPreferences("KEY_FORCE_API_HOST", "http://127.0.0.1:" + closedPort);
        StandIn.Answer answer = new StandIn.Answer();
        new TaskFinishRequest(1, answer);
        String failure = answer.await().failure;
        // The failure is passed as the assertion message, so a mismatch shows the actual text.
        assertTrue(failure, failure.startsWith(AppContext.globalContext.getString(R.string.error_network)));
    }
}
