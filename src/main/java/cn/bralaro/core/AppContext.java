package cn.bralaro.core;

import android.content.Context;

import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.app.InstalledAppCache;

/**
 * Holds the application context for code that has no Context of its own, and the process-wide
 * times the lists compare file dates with. XPlayerApplication calls init first thing.
 */
public class AppContext {
    /** Time the process started; files dated after it count as new in this run. */
    public static long startTime = System.currentTimeMillis();
    public static long launchTime;
    public static long lastSavedTime;
    /** How long a newly added file shows its "new" badge, in milliseconds. */
    public static long newBadgeDuration = 24 * 60 * 60 * 1000L;
    public static long newFileWindow = newBadgeDuration;

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        AppPreferences.init(context);
        InstalledAppCache.init();
    }

    public static Context getContext() {
        return context;
    }

    public static Context getInstance() {
        return context;
    }
}
