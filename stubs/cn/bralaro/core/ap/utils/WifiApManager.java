// Stand-in for the phone's Wi-Fi hotspot (a device: the hidden WifiManager hotspot calls); see below.
package cn.bralaro.core.ap.utils;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Stand-in for the phone's Wi-Fi hotspot: the app's wrapper over the hidden WifiManager calls
 * setWifiApEnabled / getWifiApState / getWifiApConfiguration, which are no public API and do not
 * exist under Robolectric. It keeps the one hotspot's state and configuration, turns Wi-Fi off on
 * enabling as the platform does, and sends the platform's WIFI_AP_STATE_CHANGED broadcast.
 */
public class WifiApManager {

    public static final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    public static final String EXTRA_WIFI_AP_STATE = "wifi_state";
    public static final int WIFI_AP_STATE_DISABLING = 10;
    public static final int WIFI_AP_STATE_DISABLED = 11;
    public static final int WIFI_AP_STATE_ENABLING = 12;
    public static final int WIFI_AP_STATE_ENABLED = 13;

    /** The device has one hotspot, whichever wrapper instance touches it. */
    private static int state = WIFI_AP_STATE_DISABLED;
    private static WifiConfiguration config;

    private final Context context;
    private final WifiManager wifiManager;

    public WifiApManager(Context context, WifiManager wifiManager) {
        this.context = context.getApplicationContext();
        this.wifiManager = wifiManager;
    }

    /**
     * Turns the hotspot on with this SSID and password ("" = open), or off.
     */
    public boolean setApEnabled(String ssid, String pass, boolean enabled) {
        if (enabled) {
            wifiManager.setWifiEnabled(false);
            WifiConfiguration c = new WifiConfiguration();
            c.SSID = ssid;
            c.preSharedKey = pass == null || pass.isEmpty() ? null : pass;
            config = c;
        }
        setState(enabled ? WIFI_AP_STATE_ENABLING : WIFI_AP_STATE_DISABLING);
        setState(enabled ? WIFI_AP_STATE_ENABLED : WIFI_AP_STATE_DISABLED);
        return true;
    }

    public boolean isApEnabled() {
        return state == WIFI_AP_STATE_ENABLED;
    }

    public WifiConfiguration getApConfiguration() {
        return config;
    }

    private void setState(int newState) {
        state = newState;
        context.sendBroadcast(new Intent(WIFI_AP_STATE_CHANGED_ACTION).putExtra(EXTRA_WIFI_AP_STATE, newState));
    }
}
