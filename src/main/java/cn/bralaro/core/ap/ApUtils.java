package cn.bralaro.core.ap;

import android.os.Build;
import android.text.TextUtils;

import cn.bralaro.core.prefs.AppPreferences;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Random;

/**
 * SSID codec of the app's hotspots: "PREFIX-code-owner", e.g. "ADY-3f9a-Lucy", so a scan can
 * tell the app's hotspots from others and show whose phone each one is.
 */
public class ApUtils {

    private static final int MAX_SSID_BYTES = 32;

    /**
     * A fresh SSID with a random code and the owner's nickname (the phone model when none).
     */
    public static String generateSsid(String prefix) {
        String name = AppPreferences.getNickname();
        if (TextUtils.isEmpty(name)) {
            name = Build.MODEL;
        }
        String ssid = prefix + "-" + String.format(Locale.US, "%04x", new Random().nextInt(0x10000)) + "-" + name.replace('-', ' ');
        while (ssid.getBytes(Charset.forName("UTF-8")).length > MAX_SSID_BYTES) {
            ssid = ssid.substring(0, ssid.offsetByCodePoints(ssid.length(), -1));
        }
        return ssid;
    }

    public static boolean isAppSsid(String ssid) {
        return ssid != null && ssid.matches("[A-Z]{3}-[0-9a-f]{4}-.+");
    }

    public static boolean isBralaroAp(String ssid) {
        return isAppSsid(ssid);
    }

    /**
     * [0] the hotspot's title (prefix and code), [1] the owner's name; other SSIDs show whole.
     */
    public static String[] splitSsid(String ssid) {
        if (!isAppSsid(ssid)) {
            return new String[]{ssid, ssid};
        }
        int cut = ssid.indexOf('-', 4);
        return new String[]{ssid.substring(0, cut), ssid.substring(cut + 1)};
    }

    /**
     * "wpa-psk" for a WPA/WPA2 network, else "open".
     */
    public static String getSecurityType(String capabilities) {
        return capabilities != null && capabilities.toLowerCase(Locale.US).contains("wpa") ? "wpa-psk" : "open";
    }

    /**
     * The created hotspot is usable when peers can find it (an app SSID) and it has an address.
     */
    public static boolean isValidAp(String ssid, String apIp) {
        return isAppSsid(ssid) && !TextUtils.isEmpty(apIp);
    }
}
