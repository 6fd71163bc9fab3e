package cn.bralaro.core.ap.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * This device's IPv4 address on the Wi-Fi network, or on its own hotspot interface.
 */
public class IpAddressUtil {

    /**
     * The Wi-Fi address when connected; else the first non-loopback IPv4 of a local interface
     * (the hotspot owner's address); else the loopback address; "" when none.
     */
    public static String getIpAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wm == null || wm.getConnectionInfo() == null ? 0 : wm.getConnectionInfo().getIpAddress();
        if (ip != 0) {
            return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
        }
        String loopback = "";
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    if (addr instanceof Inet4Address) {
                        if (!addr.isLoopbackAddress()) {
                            return addr.getHostAddress();
                        }
                        loopback = addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interface list: no address
        }
        return loopback;
    }
}
