package com.welvodor.breader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.melrevia.common.AppContext;
import com.welvodor.breader.commonlib.advert.MessageStaticConfigManager;
import com.welvodor.breader.commonlib.advert.StaticConfigPaths;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.AppConfigManager;
import com.welvodor.breader.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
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
    public void applicationStartsAndConfigsLoadFromTheServer() {
        // The application start has already run by the time the test body begins, so the global
        // context must already be the Robolectric application instance.
        assertSame(RuntimeEnvironment.getApplication(), AppContext.globalContext);
        assertEquals(backend.baseUrl(), AppConfig.getApiHost());

        AppConfigManager.getInstance().init();
        // The config answer arrives asynchronously, so the wait covers all three outcomes. Waiting
        // on the request alone could pass before the answer is parsed and the task host is set.
        StandIn.idleUntil(() -> (backend.baseUrl() + "/task.html").equals(AppConfig.getTaskApiHost())
                && backend.calls().stream().anyMatch(call -> call.path.equals("/api/app/config"))
                && AppConfigManager.getInstance().getAppConfigInfo() != null);
        assertEquals("10000000000", AppConfigManager.getInstance().getPhoneNumber());
        assertEquals(backend.baseUrl() + "/task.html", AppConfig.getTaskApiHost());
        assertEquals(true, AppConfigManager.getInstance().isExitBookDialogShow());
    }

    @Test
    public void aChangedStaticConfigVersionDownloadsTheNewFile() {
        // The bundled config loads first, as at every start.
        StandIn.idleUntil(() -> MessageStaticConfigManager.getInstance().getMessageAppStaticConfigInfo() != null);
        StaticConfigPaths.getInstance().refreshConfig();
        StandIn.idleUntil(() -> backend.calls().stream().anyMatch(call -> call.path.equals("/static/message_static_config_2.json"))
                && "/speaker.html".equals(MessageStaticConfigManager.getInstance().getTtsSpeakerSetUrl()));
        assertEquals("{\"engineType\":\"cloud\",\"name\":\"standard\",\"nickname\":\"Standard\"}", MessageStaticConfigManager.getInstance().getSpeakerInfo());
        // A count of exactly 1 shows that the refresh downloaded the new file once and did not
        // fetch it again after applying it.
        assertEquals(1, backend.calls().stream().filter(call -> call.path.equals("/static/message_static_config_2.json")).count());
    }
}
