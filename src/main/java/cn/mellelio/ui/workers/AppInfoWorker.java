/*
 * Collects the launchable installed apps on a background thread and posts them, split into user
 * apps and system apps, on the default EventBus. start spawns a fresh thread that runs run. run
 * reads the installed packages and passes each one through buildAppInfo, which returns an ApkItem
 * or null. System apps are kept only when AppPreferences allows them. Both lists are sorted by
 * display label with a locale Collator through AppLabelComparator, and then GetAppInfoEvent is
 * posted.
 */
package cn.mellelio.ui.workers;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.app.ApkInstaller;
import cn.mellelio.ui.download.ApkItem;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppInfoWorker implements Runnable {
    /**
     * Returns null when the package has no application info, has no launch intent, makes the
     * launch-intent lookup throw, or is one of the excluded package names. sourceType is stored
     * unchanged in state; run passes 0 for user apps and 4 for system apps.
     */
    public static ApkItem buildAppInfo(PackageManager pm, PackageInfo pkg, int sourceType) {
        ApkItem item = null;
        ApplicationInfo appInfo = pkg.applicationInfo;
        if (appInfo != null) {
            // only apps that can be launched are listed
            try {
                if (pm.getLaunchIntentForPackage(appInfo.packageName) == null) {
                    return item;
                }
            } catch (Exception e) {
                // A failed lookup is treated like a missing launch intent, so only this package is
                // skipped and the rest of the scan goes on.
                return item;
            }
            String packageName = appInfo.packageName;
            Logger.debug("GetAppInfoWorker", "Pkgname is " + packageName);
            // the packages named here are left out
            if (TextUtils.isEmpty(packageName) || !"com.dewmobile.kuaiya.play".equals(packageName)
                    && !"com.lenovo.anyshare".equals(packageName) && !"com.lenovo.anyshare.gps".equals(packageName)
                    && !"com.dewmobile.kuaiya".equals(packageName) && !"com.dewmobile.quickya".equals(packageName)) {
                // An empty package name also reaches here, because the isEmpty clause
                // short-circuits the exclusion checks.
                item = new ApkItem();
                item.name = "app";
                // subtitle holds a relative URL that carries the package name as its ic parameter.
                item.subtitle = "/waiter/downloadAppIcon?ic=" + packageName;
                item.itemKey = packageName;
                item.displayName = appInfo.loadLabel(pm).toString();
                item.setPath(appInfo.sourceDir);
                // The numeric versionCode goes into itemType and the versionName text into title.
                item.itemType = pkg.versionCode;
                item.title = pkg.versionName;
                // File.lastModified and File.length both return 0 for a file that does not exist,
                // so an unreadable APK gives zeros here rather than an exception.
                item.modifiedTime = new File(item.getPath()).lastModified();
                if (TextUtils.isEmpty(appInfo.sourceDir)) {
                    item.size = 0L;
                } else {
                    item.size = new File(appInfo.sourceDir).length();
                }
                item.state = sourceType;
            }
        }
        return item;
    }

    /**
     * Each call starts a new thread, so two calls run two scans and post two events.
     */
    public static void start() {
        Thread thread = new Thread(new AppInfoWorker());
        thread.start();
    }

    /**
     * Collator.getInstance uses the default locale, so labels follow that locale's rules rather
     * than raw character codes.
     */
    private void sortByLabel(List<ApkItem> list) {
        Collator collator = Collator.getInstance();
        Collections.sort(list, new AppLabelComparator(this, collator));
    }

    @Override
    public void run() {
        ArrayList<ApkItem> userApps = new ArrayList<ApkItem>();
        ArrayList<ApkItem> systemApps = new ArrayList<ApkItem>();
        PackageManager pm = AppContext.getContext().getPackageManager();
        Logger.debug("GET_INSTALLED", "GetAppInfoWorker get installed packages");
        List<PackageInfo> packages = ApkInstaller.getInstalledPackages(0, pm);
        // The preference is read once per scan, so a change takes effect only on the next start.
        boolean showSystem = AppPreferences.isShowSystemApp();
        // Null packages and packages without application info are skipped.
        for (int i = 0; i < packages.size(); ++i) {
            PackageInfo pkg = packages.get(i);
            if (pkg != null && pkg.applicationInfo != null) {
                // flag 1 marks a system app
                if ((pkg.applicationInfo.flags & 1) <= 0) {
                    ApkItem item = buildAppInfo(pm, pkg, 0);
                    if (item != null) userApps.add(item);
                } else if (showSystem) {
                    ApkItem item = buildAppInfo(pm, pkg, 4);
                    if (item != null) systemApps.add(item);
                }
            }
        }
        // The two lists are sorted separately and never merged, and sorting finishes before the
        // post so subscribers receive ordered lists.
        sortByLabel(userApps);
        sortByLabel(systemApps);
        // The event takes user apps first and system apps second; systemApps is empty, not null,
        // when system apps are hidden.
        de.greenrobot.event.EventBus.getDefault().post(new GetAppInfoEvent(userApps, systemApps));
    }
}
