/*
 * Runs hotspot creation as a race between the platform's Ap-state broadcast and a timer. createAp
 * arms both and queues the close-then-open sequence on a single-thread executor, so close and open
 * tasks run one at a time in the order they were queued. The static working flag marks one attempt
 * in flight. onApEnabled and onCreateTimeout each clear it with getAndSet, so only the first of
 * success or timeout posts its event, and closeAp clears it to silence both. Every posted event
 * carries the request code of the latest createAp call.
 */
package cn.bralaro.core.ap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.ap.utils.IpAddressUtil;
import cn.bralaro.core.ap.utils.WifiApManager;
import cn.bralaro.core.log.Logger;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Creates this phone's hotspot: turns Wi-Fi off, closes a hotspot already on, opens it with the
 * new SSID and password, and posts CreateApEvent (success, failure at timeout, stopped). The Ap
 * state comes from the platform's WIFI_AP_STATE_CHANGED broadcast.
 */
public class CreateApWorker {

    enum State { INIT, OFF_P, OFF_R, ON_P, ON_R }

    static class StateMachine {
        /**
         * Set from the broadcast receiver (DISABLING to OFF_P, DISABLED to OFF_R, ENABLED to ON_R)
         * and by the creation task.
         */
        volatile State state = State.INIT;

        /** Wi-Fi is off and the Ap is off: the Ap is being opened. */
        void onWifiDisabled() {
            state = State.ON_P;
        }
    }

    private static final String TAG = "open_ap";
    private static final CreateApWorker instance = new CreateApWorker();
    static final StateMachine stateMachine = new StateMachine();
    static final AtomicBoolean working = new AtomicBoolean(false);

    volatile int apState = WifiApManager.WIFI_AP_STATE_DISABLED;
    volatile WifiConfiguration apConfig;
    volatile int requestCode;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Timer timer;
    private Context listening;

    private final BroadcastReceiver apStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as disabled. States the branches don't name update apState
            // but leave the state machine as it is.
            apState = intent.getIntExtra(WifiApManager.EXTRA_WIFI_AP_STATE, WifiApManager.WIFI_AP_STATE_DISABLED);
            Logger.d(TAG, "ap state " + apState);
            if (apState == WifiApManager.WIFI_AP_STATE_DISABLING) {
                stateMachine.state = State.OFF_P;
            } else if (apState == WifiApManager.WIFI_AP_STATE_DISABLED) {
                stateMachine.state = State.OFF_R;
            } else if (apState == WifiApManager.WIFI_AP_STATE_ENABLED) {
                stateMachine.state = State.ON_R;
                onApEnabled();
            }
        }
    };

    private CreateApWorker() {
    }

    public static CreateApWorker getInstance() {
        return instance;
    }

    public WifiApManager getApManager() {
        Context context = AppContext.getContext();
        // Builds a fresh WifiApManager on each call, from the application context.
        return new WifiApManager(context, (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
    }

    /**
     * The channel argument is the caller's request code, handed back in every CreateApEvent.
     */
    public synchronized void createAp(final String ssid, final String pass, long timeout, int channel) {
        Context context = AppContext.getContext();
        // Registers the receiver once per application context, so repeated calls don't stack
        // receivers.
        if (listening != context) {
            context.registerReceiver(apStateReceiver, new IntentFilter(WifiApManager.WIFI_AP_STATE_CHANGED_ACTION));
            listening = context;
        }
        requestCode = channel;
        apConfig = new WifiConfiguration();
        apConfig.SSID = ssid;
        apConfig.preSharedKey = pass;
        working.set(true);
        // The previous attempt's timer is cancelled first, so an old timeout can't fail this new
        // attempt.
        cancelTimer();
        timer = new Timer();
        timer.schedule(new CreateApTimeoutTask(this), timeout);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                WifiManager wifi = (WifiManager) AppContext.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifi.setWifiEnabled(false);
                if (getApManager().isApEnabled()) {
                    stateMachine.state = State.OFF_P;
                    new CloseApTask(CreateApWorker.this).run();
                } else {
                    stateMachine.state = State.OFF_R;
                }
                // Polls every 200 ms until Wi-Fi reports disabled. Clearing working, by timeout or
                // closeAp, also ends the wait, and the step after the loop still runs.
                while (wifi.getWifiState() != WifiManager.WIFI_STATE_DISABLED && working.get()) {
                    sleep();
                }
                new RunAfterApDisabled(CreateApWorker.this, new OpenApAfterDisable(CreateApWorker.this, ssid, pass)).run();
            }
        });
    }

    /** A new SSID or password: the running Ap is closed and opened again. */
    public void updateAp(String ssid, String pass, long timeout, int channel) {
        createAp(ssid, pass, timeout, channel);
    }

    void openAp(String ssid, String pass) {
        Logger.d(TAG, "open ap " + ssid);
        new SaveApConfigTask(this, ssid, pass).run();
    }

    private void onApEnabled() {
        if (!working.getAndSet(false)) {
            return;
        }
        cancelTimer();
        WifiConfiguration config = getApManager().getApConfiguration();
        String ssid = config == null ? null : config.SSID;
        // From API 25, listeners get OPENED_BY_HAND and then SUCCESS. The SSID reported is the one
        // in the current Ap config, which need not be the requested one.
        if (Build.VERSION.SDK_INT >= 25) {
            post(CreateApEvent.OPENED_BY_HAND, ssid, null);
        }
        post(CreateApEvent.SUCCESS, ssid, IpAddressUtil.getIpAddress(AppContext.getContext()));
    }

    void onCreateTimeout() {
        if (!working.getAndSet(false)) {
            return;
        }
        Logger.d(TAG, "create ap time out, state " + stateMachine.state);
        // The close is queued behind any creation task still running on the executor. FAILED is
        // posted at once, with no SSID or address.
        executor.execute(new CloseApTask(this));
        post(CreateApEvent.FAILED, null, null);
    }

    public void stopCreateAp() {
        closeAp();
        // STOPPED is posted before the queued close has run.
        post(CreateApEvent.STOPPED, null, null);
    }

    public void closeAp() {
        working.set(false);
        cancelTimer();
        executor.execute(new CloseApTask(this));
    }

    public boolean isApEnabled() {
        return getApManager().isApEnabled();
    }

    private synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void post(int type, String ssid, String apIp) {
        EventBus.getDefault().post(new CreateApEvent(type, requestCode, ssid, apIp));
    }

    private static void sleep() {
        try {
            // An interrupt is printed and swallowed, so the wait loop just polls again.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
