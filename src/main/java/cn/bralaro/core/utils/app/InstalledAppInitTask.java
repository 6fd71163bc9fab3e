package cn.bralaro.core.utils.app;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;

/**
 * Fills InstalledAppCache with every installed package (version code, label, install time in
 * seconds). Run on its own thread by InstalledAppCache.init.
 */
class InstalledAppInitTask implements Runnable {

    @Override
    public void run() {
        try {
            PackageManager pm = AppContext.getContext().getPackageManager();
            for (PackageInfo info : pm.getInstalledPackages(0)) {
                String label = info.applicationInfo == null ? info.packageName : String.valueOf(info.applicationInfo.loadLabel(pm));
                InstalledAppCache.addAppInfo(info.packageName, info.versionCode, label, (int) (info.firstInstallTime / 1000));
            }
        } catch (Exception e) {
            Logger.error("InstalledAppCache", "listing installed apps failed: " + e);
        }
    }
}
