package cn.bralaro.core.ap.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Connectivity and Wi-Fi helpers: online test, the connected SSID, this device's IP.
 */
public class NetworkUtils {

    /**
     * True when some network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean getNetworkState(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * SSID of the Wi-Fi network this device is connected to, without quotes; null when none.
     */
    public static String getConnectedSsid(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        if (info == null || info.getSSID() == null || info.getNetworkId() == -1) {
            return null;
        }
        String ssid = info.getSSID();
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return "<unknown ssid>".equals(ssid) ? null : ssid;
    }

    public static String getSsid(Context context) {
        return getConnectedSsid(context);
    }

    /**
     * This device's IPv4 address on Wi-Fi or its own hotspot.
     */
    public static String getLocalIp(Context context) {
        return IpAddressUtil.getIpAddress(context);
    }

    /**
     * True when a scan result's capabilities name WEP, WPA or EAP security.
     */
    public static boolean isEncrypted(String capabilities) {
        return capabilities != null
                && (capabilities.contains("WEP") || capabilities.contains("WPA") || capabilities.contains("EAP"));
    }
}
