/*
 * start and stop bracket one scan session. start registers the results receiver and queues a
 * rescan loop and a timeout on the main-thread handler, and stop undoes all three. The scanning
 * flag lets stop run any number of times, and start calls it first, so a second start replaces the
 * old session instead of registering the receiver twice.
 */
package cn.bralaro.core.ap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Scans for peer hotspots: rescans every few seconds, posts ScanApEvent with the results the
 * filter keeps, and ScanApEvent(true) when the timeout ends the scan.
 */
public class ClientMonitor {

    private static final long RESCAN_INTERVAL = 3000;
    private final Context context;
    private final WifiManager wifiManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ApFilter filter;
    private boolean scanning;

    private final BroadcastReceiver resultsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            ArrayList<ScanResult> list = new ArrayList<ScanResult>();
            // Every results broadcast posts an event, even one whose filtered list is empty. The
            // filter is set before the receiver is registered, so it is never null here.
            for (ScanResult result : wifiManager.getScanResults()) {
                if (filter.accept(result.SSID)) {
                    list.add(result);
                }
            }
            EventBus.getDefault().post(new ScanApEvent(list));
        }
    };

    private final Runnable rescan = new Runnable() {
        @Override
        public void run() {
            wifiManager.startScan();
            // Reposts itself, so scans start at 0 ms and then every 3000 ms. With a 10000 ms
            // timeout that gives four scans (0, 3000, 6000, 9000) before timeoutTask stops the
            // loop.
            handler.postDelayed(this, RESCAN_INTERVAL);
        }
    };

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            stop();
            EventBus.getDefault().post(new ScanApEvent(true));
        }
    };

    public ClientMonitor(Context context) {
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public synchronized void start(ApFilter filter, long timeout) {
        stop();
        this.filter = filter;
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        context.registerReceiver(resultsReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        scanning = true;
        handler.post(rescan);
        handler.postDelayed(timeoutTask, timeout);
    }

    public synchronized void stop() {
        if (scanning) {
            scanning = false;
            // Guarded by scanning because unregistering a receiver that isn't registered throws.
            context.unregisterReceiver(resultsReceiver);
            handler.removeCallbacks(rescan);
            handler.removeCallbacks(timeoutTask);
        }
    }
}
