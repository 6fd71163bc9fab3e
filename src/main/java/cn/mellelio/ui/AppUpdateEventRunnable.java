/*
 * Carries the details of an available app update and, when run, publishes them on the default
 * EventBus as an AppUpdateEvent tagged with this app's package name. MainUpdateCheckRunnable
 * builds it after a background check and posts it to the activity's main handler, so the event
 * goes out on that handler's thread.
 */
package cn.mellelio.ui;

import cn.bralaro.core.AppContext;
import cn.mellelio.event.AppUpdateEvent;

class AppUpdateEventRunnable implements Runnable {
    final MainUpdateCheckRunnable owner;
    final String versionName;
    final int versionCode;
    final String downloadUrl;
    final String md5;

    AppUpdateEventRunnable(MainUpdateCheckRunnable mainUpdateCheckRunnable, String versionName, int versionCode, String downloadUrl, String md5) {
        this.owner = mainUpdateCheckRunnable;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.downloadUrl = downloadUrl;
        this.md5 = md5;
    }

    public void run() {
        String packageName = AppContext.getContext().getPackageName();
        de.greenrobot.event.EventBus.getDefault().post(new AppUpdateEvent(packageName, this.versionName, this.versionCode, this.downloadUrl, this.md5, ""));
    }
}
