/*
 * Drives the hotspot controller, the scan monitor and the join worker under Robolectric, and
 * records every event they post on the default EventBus in one list. Each test starts an operation
 * and then calls await, which runs the main looper, takes out the oldest queued event of the
 * wanted type and returns it, so a later await sees only later events. setUp enables Wi-Fi and
 * registers before any operation starts. tearDown unregisters, so one test's posts never reach
 * another test's list.
 */
package cn.bralaro.core.ap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.TextUtils;
import de.greenrobot.event.EventBus;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

/** Hotspot create / scan / join on the WifiApManager stand-in and Robolectric's Wi-Fi shadows. */
@RunWith(RobolectricTestRunner.class)
public class ApControllerTest {
    private static final String SSID = "ADY-1a2b-Lucy";
    /**
     * Filled by onEvent and drained by await. Both lock it, because onEvent runs on whichever
     * thread posts the event.
     */
    private final List<Object> events = new ArrayList<>();
    private Application app;
    private WifiManager wifi;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() { EventBus.getDefault().unregister(this); }

    /**
     * Under greenrobot EventBus's method-name convention, an onEvent(Object) subscriber receives
     * events of every type.
     */
    public void onEvent(Object e) { synchronized (events) { events.add(e); } }

    /** Runs the main looper until an event of this type arrives; returns it (null at 5 s). */
    private <T> T await(Class<T> type) throws InterruptedException {
        // 250 rounds of about 20 ms each give the 5 s limit. Each round first runs the queued
        // main-looper tasks, so handlers that post events get to run.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (events) {
                // The method returns at once after remove(), so the list is never iterated after
                // it has changed.
                for (Object e : events) if (type.isInstance(e) && events.remove(e)) return type.cast(e);
            }
            Thread.sleep(20);
        }
        // Callers dereference the result directly, so a timeout fails the test with a
        // NullPointerException rather than with an assertion.
        return null;
    }

    @Test
    public void createTurnsWifiOffOpensTheHotspotAndStopCloses() throws Exception {
        ApControllerImpl.getInstance().createAp(ApUtils.generateSsid("ADY"), "secret12", 5000, 1);
        List<Integer> types = new ArrayList<>();
        CreateApEvent e;
        // Records the type of every CreateApEvent in order until SUCCESS arrives.
        do types.add((e = await(CreateApEvent.class)).getType()); while (e.getType() != CreateApEvent.SUCCESS);
        assertEquals(Arrays.asList(3, 4, 0), types); // API 25+: ask to open by hand, opened, created
        assertEquals(1, e.getRequestCode());
        assertTrue(ApUtils.isValidAp(e.getSsid(), e.getApIp()));
        assertTrue(ApControllerImpl.getInstance().isApEnabled());
        assertFalse(wifi.isWifiEnabled());
        // no password preference: the hotspot is open whatever the caller passed
        assertTrue(TextUtils.isEmpty(CreateApWorker.getInstance().getApManager().getApConfiguration().preSharedKey));

        ApControllerImpl.getInstance().stopCreateAp();
        assertEquals(CreateApEvent.STOPPED, await(CreateApEvent.class).getType());
        // isApEnabled can still be true after the STOPPED event, so it is polled for up to 100 ×
        // 20 ms = 2 s.
        for (int i = 0; i < 100 && ApControllerImpl.getInstance().isApEnabled(); i++) Thread.sleep(20);
        assertFalse(ApControllerImpl.getInstance().isApEnabled());
    }

    @Test
    public void scanPostsOnlyTheAppsHotspotsThenStops() throws Exception {
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance(SSID, "02:00:00:00:01:00", "[WPA2-PSK-CCMP][ESS]", 2412, -40),
                ShadowScanResult.newInstance("HomeWiFi", "02:00:00:00:02:00", "[WPA2-PSK-CCMP][ESS]", 2437, -50)));
        new ClientMonitor(app).start(new DefaultApFilter(), 10000);
        ScanApEvent found = await(ScanApEvent.class);
        assertFalse(found.isScanStoped());
        assertEquals(1, found.getAplist().size());
        assertEquals(SSID, found.getAplist().get(0).SSID);

        // Advances the main looper's clock by the full 10 s, so the scan timeout fires without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        while (!await(ScanApEvent.class).isScanStoped()) { } // rescans, then the stop at the timeout
    }

    @Test
    public void joinConnectsWithTheCallersBssidAndPassword() throws Exception {
        JoinApWorker worker = new JoinApWorker(app);
        worker.join(SSID, "02:00:00:00:01:00", "secret12", ApUtils.getSecurityType("wpa-psk"), 5000);
        // get(0) assumes that the join added the only configured network.
        WifiConfiguration config = wifi.getConfiguredNetworks().get(0);
        // WifiConfiguration holds the SSID and the pre-shared key in double quotes, while the
        // BSSID stays bare.
        assertEquals("\"" + SSID + "\"", config.SSID);
        assertEquals("02:00:00:00:01:00", config.BSSID);
        assertEquals("\"secret12\"", config.preSharedKey);
        assertTrue(worker.joining);

        // Builds connection info whose SSID and network id match the configuration just added,
        // with an address assigned.
        WifiInfo info = ShadowWifiInfo.newInstance(); // the peer's hotspot accepts us
        shadowOf(info).setSSID(SSID);
        shadowOf(info).setNetworkId(config.networkId);
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.43.2"));
        shadowOf(wifi).setConnectionInfo(info);
        JoinApEvent e = await(JoinApEvent.class);
        assertTrue(e.isSuccess() && e.getType() == JoinApEvent.JOIN && !worker.joining);
    }

    @Test
    public void joinThatNeverConnectsFailsAtTheTimeout() throws Exception {
        JoinApWorker worker = new JoinApWorker(app);
        // Open security, an empty password and a 300 ms timeout. No connection info is ever set,
        // so the join can only end by timing out.
        worker.join(SSID, "02:00:00:00:01:00", "", "open", 300);
        JoinApEvent e = await(JoinApEvent.class);
        assertTrue(!e.isSuccess() && !e.isWrongPassword() && e.getType() == JoinApEvent.JOIN && !worker.joining);
    }
}
