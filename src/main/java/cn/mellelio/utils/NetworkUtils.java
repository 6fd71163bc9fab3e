package cn.mellelio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.data.PublicObj;

/**
 * The "public" block every Discover request carries: the app (platform, channel, version,
 * package), the user (guid, bind id and token, location) and the device (ids, brand, model,
 * Android release and API level, network type, screen size).
 */
public class NetworkUtils {

    public static PublicObj buildPublicObj(Context context) {
        PublicObj p = new PublicObj();
        p.setP_p("android");
        p.setP_c(AppPreferences.getCurrentChannel());
        p.setP_v(AppPreferences.getVersionName());
        p.setP_appid(context.getPackageName());
        p.setP_guid(AppPreferences.getGuid());
        p.setP_bind_id(AppPreferences.getBindId());
        p.setP_bind_token(AppPreferences.getBindToken());
        p.setP_loc(AppPreferences.getLocation());
        p.setP_aid(AppPreferences.getAndroidId());
        p.setP_imei(AppPreferences.getImei());
        p.setP_imsi(AppPreferences.getImsi());
        p.setP_mac(AppPreferences.getWifiMac());
        p.setP_mid(AppPreferences.getXDid());
        p.setP_b(Build.BRAND + " " + Build.MODEL);
        p.setP_os(Build.VERSION.RELEASE);
        p.setP_apiv(Build.VERSION.SDK_INT);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        p.setP_network(info == null || !info.isConnected() ? "none"
                : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile");
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        p.setP_wh(dm.widthPixels + "x" + dm.heightPixels);
        return p;
    }
}
