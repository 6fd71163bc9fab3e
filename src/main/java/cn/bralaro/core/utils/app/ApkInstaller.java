package cn.bralaro.core.utils.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;

import java.io.File;
import java.util.List;

/**
 * Installs, uninstalls and launches apps, and reads package names and versions.
 */
public class ApkInstaller {
    /** Opens the system installer for the APK file at {@code apkPath}. */
    public static void install(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Asks the system to uninstall the package. */
    public static void uninstall(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Starts the package's launcher activity; nothing happens when it has none. */
    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static List<PackageInfo> getInstalledPackages(int flags, PackageManager pm) {
        return pm.getInstalledPackages(flags);
    }

    /** This app's version name. */
    public static String getVersion(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    /** The package's label, or null when it is not installed. */
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn("ApkInstaller", "not installed: " + packageName);
            return null;
        }
    }

    public static String getVersionName(String packageName) {
        return getVersionName(AppContext.getContext(), packageName);
    }

    /** The installed package's version code, or 0 when it is not installed. */
    public static int getVersionCode(String packageName) {
        try {
            return AppContext.getContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static String getVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
