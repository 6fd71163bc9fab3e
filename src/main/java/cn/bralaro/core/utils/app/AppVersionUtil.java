package cn.bralaro.core.utils.app;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * This app's version code as text, as the connect request carries it.
 */
public class AppVersionUtil {
    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }
}
