/*
 * Checks two AppHelper behaviours under Robolectric. A config fetch that gets an HTTP 500 must
 * leave the stored download switch as it was. Count strings are shortened with k and m suffixes.
 */
package cn.mellelio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.prefs.AppPreferences;
import in.xplayer.stub.StubServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The maker's config switch: fetched from the web service, read by the hot pages and downloads. */
@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {
    @Test
    public void failedFetchKeepsStoredSwitch() throws Exception {
        // The switch is stored as true before the fetch, so the final assertion can only fail if
        // the failed response changed it.
        AppPreferences.putBooleanPref("m_can_down", true);
        try (StubServer server = StubServer.startForApp()) {
            // The 500 answer carries a body that would turn the switch off, so the test shows that
            // a failed response's body is not applied.
            server.put("/config/getconfig", 500, "{\"m_can_down\":false}");
            AppHelper.loadConfig(AppContext.getContext());
        }
        assertTrue(AppHelper.checkHotEnabled());
    }

    @Test
    public void countsShortenToKAndM() {
        assertEquals("999", AppHelper.shortenCount("999"));
        // 1599 gives 1.5k, not 1.6k, so the digit after the point is cut off rather than rounded.
        assertEquals("1.5k", AppHelper.shortenCount("1599"));
        // An exact thousand gives no ".0": 2000 becomes 2k.
        assertEquals("2k", AppHelper.shortenCount("2000"));
        // 2345678 is 2.345678 million, cut to one decimal as 2.3m.
        assertEquals("2.3m", AppHelper.shortenCount("2345678"));
    }
}
