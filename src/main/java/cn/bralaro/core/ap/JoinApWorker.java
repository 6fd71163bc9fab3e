package cn.bralaro.core.ap;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.log.Logger;

import de.greenrobot.event.EventBus;

import java.util.Timer;

/**
 * Joins a peer phone's hotspot: adds and enables the network, waits until Wi-Fi is connected to
 * it with an address, and posts JoinApEvent; JoinTimeoutTask posts the failure at the timeout.
 */
public class JoinApWorker {

    private static final String TAG = "JoinApWorker";
    private final Context context;
    private final WifiManager wifiManager;
    volatile Connector connector;
    volatile boolean joining;
    private Timer timer;

    public JoinApWorker(Context context) {
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Security is "wpa-psk" (the password is used) or anything else for an open hotspot; the BSSID
     * pins the very hotspot the scan found.
     */
    public synchronized void join(String ssid, String bssid, String pass, String security, long timeout) {
        if (connector != null) {
            connector.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        joining = true;
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.BSSID = bssid;
        if ("wpa-psk".equals(security)) {
            config.preSharedKey = "\"" + pass + "\"";
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        int netId = wifiManager.addNetwork(config);
        Logger.d(TAG, "join " + ssid + " network " + netId);
        if (netId == -1 || !wifiManager.enableNetwork(netId, true)) {
            joining = false;
            EventBus.getDefault().post(new JoinApEvent(false, false, JoinApEvent.JOIN));
            return;
        }
        wifiManager.reconnect();
        timer = new Timer();
        timer.schedule(new JoinTimeoutTask(this), timeout);
        connector = new Connector(ssid, timer);
        new Thread(connector).start();
    }

    /**
     * Polls the connection until it is on the hotspot with an address, or is cancelled.
     */
    class Connector implements Runnable {
        private final String ssid;
        private final Timer timeout;
        private volatile boolean cancelled;

        Connector(String ssid, Timer timeout) {
            this.ssid = ssid;
            this.timeout = timeout;
        }

        void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            while (!cancelled) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (ssid.equals(NetworkUtils.getConnectedSsid(context)) && info.getIpAddress() != 0) {
                    timeout.cancel();
                    if (!cancelled) {
                        joining = false;
                        EventBus.getDefault().post(new JoinApEvent(true, false, JoinApEvent.JOIN));
                    }
                    return;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
