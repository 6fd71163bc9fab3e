package cn.mellelio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.event.LoadHotEvent;
import de.greenrobot.event.EventBus;
import in.xplayer.stub.StubServer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The maker's config switch: fetched from the web service, read by the hot pages and downloads. */
@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {
    public static class HotListener {
        final CountDownLatch posted = new CountDownLatch(1);

        public void onEvent(LoadHotEvent event) {
            posted.countDown();
        }
    }

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AppPreferences.putBooleanPref("m_can_down", false); // prefs outlive a test in this sandbox
    }

    @Test
    public void fetchedConfigTurnsHotPagesOnAndSetsChartPages() throws Exception {
        HotListener listener = new HotListener();
        EventBus.getDefault().register(listener);
        try (StubServer server = StubServer.startForApp()) {
            server.put("/config/getconfig", "{\"m_can_down\":true,\"hotm_limit\":4}");
            AppHelper.fetchConfig(AppContext.getContext());
            assertTrue(listener.posted.await(10, TimeUnit.SECONDS));
            assertEquals("GET", server.requests().get(0).method);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        assertTrue(AppHelper.checkHotEnabled());
        assertEquals(4, AppPreferences.getIntPref("hotm_limit", 2));
    }

    @Test
    public void failedFetchKeepsStoredSwitch() throws Exception {
        AppPreferences.putBooleanPref("m_can_down", true);
        try (StubServer server = StubServer.startForApp()) {
            server.put("/config/getconfig", 500, "{\"m_can_down\":false}");
            AppHelper.loadConfig(AppContext.getContext());
        }
        assertTrue(AppHelper.checkHotEnabled());
    }

    @Test
    public void countsShortenToKAndM() {
        assertEquals("999", AppHelper.shortenCount("999"));
        assertEquals("1.5k", AppHelper.shortenCount("1599"));
        assertEquals("2k", AppHelper.shortenCount("2000"));
        assertEquals("2.3m", AppHelper.shortenCount("2345678"));
    }
}
