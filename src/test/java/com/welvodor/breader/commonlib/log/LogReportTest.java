/*
 * Writes one formatted log line through FormatLogHelper and checks that the backend's log server
 * receives it. The line is matched on its bracketed fields, [BOOK_OPEN] for the event and
 * [home/shelf] for the path. Waiting on the first field covers the upload delay, and the assertion
 * message prints every received line if the second is missing.
 */
package com.welvodor.breader.commonlib.log;

import static org.junit.Assert.assertTrue;

import com.welvodor.breader.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class LogReportTest {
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
    public void aWrittenLogLineIsUploadedToTheLogServer() {
        CommonLogBean bean = new CommonLogBean();
        FormatLogHelper.getInstance().geneLog(bean, "BOOK_OPEN", "home/shelf", "1");
        StandIn.idleUntil(() -> backend.data.logLines().stream().anyMatch(line -> line.contains("[BOOK_OPEN]")));
        assertTrue(backend.data.logLines().toString(),
                backend.data.logLines().stream().anyMatch(line -> line.contains("[home/shelf]")));
    }
}
