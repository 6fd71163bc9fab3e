/*
 * Keeps a process-wide map from package name to AppInfo. init clears the map and starts
 * InstalledAppInitTask on a new thread, addAppInfo and remove edit it, and the two queries read
 * it. A query answers false for any package that has not been added yet, so its result depends on
 * what has been added by the time it runs.
 */
package cn.bralaro.core.utils.app;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class InstalledAppCache {
    /**
     * ConcurrentHashMap lets the init thread write while other threads read. It rejects null keys,
     * so addAppInfo or remove with a null name throws NullPointerException.
     */
    private static Map<String,AppInfo> cache = new ConcurrentHashMap<>(); // filled off the UI thread
    public static void init(){
        cache.clear();
        new Thread(new InstalledAppInitTask(), "init-installed-app-thread").start();

    }

    public static void remove(String packageName){
        cache.remove(packageName);
    }

    /**
     * A second call for the same package replaces the earlier entry.
     */
    public static void addAppInfo(String packageName,int versionCode,String label,int installTime){
        final AppInfo appInfo=new AppInfo();
        appInfo.versionCode=versionCode;
        appInfo.label=label;
        appInfo.installTime=installTime;

        cache.put(packageName, appInfo);
    }

    /**
     * Example: with versionCode 120 cached, asking for 100 gives true. An absent package gives
     * false, and so does a null or empty name.
     */
    public static boolean hasVersionAtLeast(String packageName,int versionCode){
        if(!TextUtils.isEmpty(packageName)){
            final AppInfo appInfo = cache.get(packageName);
            return appInfo != null && appInfo.versionCode>=versionCode;
        }
        return false;
    }

    public static boolean containsApp(String packageName){
        // The isEmpty test runs first, so a null name returns false before it can reach
        // containsKey, which would throw on null.
        return !TextUtils.isEmpty(packageName) && cache.containsKey(packageName);
    }
}
