/*
 * Drives NewMainDialog through its DIALOG_STATE machine. Tests post the same EventBus events the
 * share flow and hotspot workers post, and pass in an ApController fake that records every call as
 * a string in calls. Each test checks getCurrentState right after a post, because the state
 * changes at once. Controller calls and view changes come later from animations and timer threads,
 * so they are checked through await. The scenarios cover creating a hotspot, scanning and joining
 * a found phone, a join timeout followed by a retry, and going back after a failure.
 */
package cn.mellelio.views.connectdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.wifi.ScanResult;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import cn.bralaro.core.ap.ApController;
import cn.bralaro.core.ap.ApFilter;
import cn.bralaro.core.ap.CreateApEvent;
import cn.bralaro.core.ap.JoinApEvent;
import cn.bralaro.core.ap.ScanApEvent;
import cn.bralaro.core.phone.event.FriendsInfoEvent;
import cn.bralaro.core.phone.protocol.ConnectRequestInfo;
import cn.bralaro.core.phone.server.ServerManager;
import cn.mellelio.views.connectdialog.NewMainDialog.DIALOG_STATE;
import com.nineoldandroids.animation.ValueAnimator;
import de.greenrobot.event.EventBus;
import in.xplayer.android.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;

/** The connect dialog's state machine over a recording hotspot controller and its events. */
@RunWith(RobolectricTestRunner.class)
public class NewMainDialogTest {
    /**
     * The failure test expects the last part of this SSID, "Lucy", to appear in the error text.
     */
    private static final String SSID = "ADY-1a2b-Lucy", BSSID = "02:00:00:00:01:00";
    /**
     * Entries have exact forms such as "create 1" or "join <ssid> <bssid>", and the tests match
     * them whole.
     */
    private final List<String> calls = new ArrayList<>();
    private NewMainDialog dialog;

    /**
     * Every method only appends to calls. isApEnabled always answers false, so the dialog never
     * sees a hotspot that is already on.
     */
    private final ApController controller = new ApController() {
        public void joinAp(String ssid, String bssid, String pass, String security, long timeout) { calls.add("join " + ssid + " " + bssid); }
        public void createAp(String ssid, String pass, long timeout, int channel) { calls.add("create " + channel); }
        public void updateAp(String ssid, String pass, long timeout, int channel) { calls.add("update"); }
        public void startClientMonitor(ApFilter filter, long timeout) { calls.add("scan"); }
        public void stopClientMonitor() { calls.add("stop scan"); }
        public boolean isApEnabled() { return false; }
        public void closeAp() { calls.add("close"); }
    };

    @Before
    public void setUp() {
        ValueAnimator.clearAllAnimations(); // NineOldAndroids keeps a per-thread list across tests
        // Clears the ServerManager singleton so a client added by one test is not seen by the
        // next.
        ServerManager.getInstance().clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = (NewMainDialog) LayoutInflater.from(activity).inflate(R.layout.share_dialog, null);
        activity.setContentView(dialog);
        // init runs after setContentView, so the dialog is already attached to the activity.
        dialog.init(activity, controller);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(dialog);
    }

    /** Runs the animations and the rings' timer threads until the condition holds (3 s at most). */
    private void await(Callable<Boolean> done) throws Exception {
        // Each of the 150 rounds advances the looper clock by 100 ms and sleeps 20 ms of real time
        // for the timer threads. That is up to 15 s of looper time and 3 s of wall time.
        for (int i = 0; i < 150 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // If the condition still fails after the last round, the test fails here.
        assertTrue(done.call());
    }

    private void post(Object event) {
        EventBus.getDefault().post(event);
    }

    @Test
    public void createGoesFromIdleToCreatingToCreatedWhenTheHotspotComesUp() throws Exception {
        assertEquals(DIALOG_STATE.NORMAL, dialog.getCurrentState());
        post(ShareEvent.createApEvent());
        // The state is CREATING right after the post, before the controller has been called. The
        // create call follows asynchronously and is awaited next.
        assertEquals(DIALOG_STATE.CREATING, dialog.getCurrentState());
        // The dialog asks for channel 1, which the success event below echoes.
        await(() -> calls.contains("create 1"));

        post(new CreateApEvent(CreateApEvent.SUCCESS, 1, SSID, "192.168.43.1"));
        assertEquals(DIALOG_STATE.CREATE_SUCCESS, dialog.getCurrentState());
        await(() -> !dialog.isStateChangeRunning()); // ring completes, turns white, ripple starts
        TextView tips = dialog.findViewById(R.id.create_success_guide_tv);
        assertEquals(View.VISIBLE, tips.getVisibility());
        // Once the animation has finished, the success guide shows the install-app tips.
        assertEquals(dialog.getResources().getString(R.string.install_app_tips), tips.getText().toString());

        // the "send this app" help for a friend without the app
        dialog.findViewById(R.id.send_bralaro_help_btn).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.send_bralaro_dialog).getVisibility());
    }

    /** Scans, shows the found phone and taps it. */
    private void tapFoundPhone() throws Exception {
        post(ShareEvent.joinApEvent());
        assertEquals(DIALOG_STATE.SCANNING, dialog.getCurrentState());
        await(() -> calls.contains("scan"));
        // A plain open network on 2412 MHz at -40 dBm, with the SSID and BSSID the join call must
        // carry.
        ScanResult found = ShadowScanResult.newInstance(SSID, BSSID, "[ESS]", 2412, -40);
        post(new ScanApEvent(new ArrayList<>(Collections.singletonList(found))));
        ScanResultItemView list = dialog.findViewById(R.id.scan_list);
        // The scan list must hold exactly the one result, so child 0 is the found phone.
        assertEquals(1, list.getCount());

        ((FloatWithTextButton) list.getChildView(0)).getButton().performClick();
        assertEquals(DIALOG_STATE.JOINING, dialog.getCurrentState());
        // The join uses the SSID and BSSID taken from the tapped scan result.
        await(() -> calls.contains("join " + SSID + " " + BSSID));
    }

    @Test
    public void tappingAFoundPhoneJoinsItAndConnects() throws Exception {
        tapFoundPhone();
        // the handshake with the phone's server answers with its owner's info
        ConnectRequestInfo host = ConnectRequestInfo.parseFromJson(ConnectRequestInfo.buildJson(dialog.getContext()));
        ServerManager.getInstance().addClient(host, ServerManager.MODE_CLIENT);
        // The event is posted empty; the client list in ServerManager is what this step supplies.
        post(new FriendsInfoEvent());
        assertEquals(DIALOG_STATE.CONNECT_SUCCESS_WAITING, dialog.getCurrentState());
        await(() -> dialog.findViewById(R.id.receive_wait_layout).getVisibility() == View.VISIBLE);

        dialog.findViewById(R.id.receive_wait_btn).performClick();
        // Tapping the wait button moves on from waiting to CONNECT_SUCCESS.
        assertEquals(DIALOG_STATE.CONNECT_SUCCESS, dialog.getCurrentState());
    }

    @Test
    public void joinTimeoutFailsAndRetryScansAgain() throws Exception {
        tapFoundPhone();
        post(new JoinApEvent(false, false, JoinApEvent.JOIN)); // the join worker's timeout
        assertEquals(DIALOG_STATE.JOIN_FAILED, dialog.getCurrentState());
        TextView failure = dialog.findViewById(R.id.search_or_connect_failed_description);
        // The failure text names the phone by the part of its SSID after the last dash.
        assertTrue(failure.getText().toString().contains("Lucy"));

        // Emptied so that the check below proves the retry started a new scan.
        calls.clear();
        dialog.findViewById(R.id.search_group).performClick(); // retry
        assertEquals(DIALOG_STATE.SCANNING, dialog.getCurrentState());
        // Retrying hides the failure description again.
        assertEquals(View.GONE, failure.getVisibility());
        assertTrue(calls.contains("scan"));
    }

    @Test
    public void backAfterAFailedJoinReturnsToIdleAndLiftsTheDim() throws Exception {
        tapFoundPhone();
        post(new JoinApEvent(false, false, JoinApEvent.JOIN));
        assertEquals(DIALOG_STATE.JOIN_FAILED, dialog.getCurrentState());
        assertTrue(dialog.isShowing());

        dialog.backClicked();
        assertEquals(DIALOG_STATE.NORMAL, dialog.getCurrentState());
        // The state returns to NORMAL at once, but the dialog stops showing only after the
        // animation runs.
        await(() -> !dialog.isShowing());
    }
}
