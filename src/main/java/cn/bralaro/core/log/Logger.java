/*
 * Sends the app's log messages to android.util.Log at the debug, verbose, info, warning and error
 * levels, under the tag each caller passes. The debug and verbose paths write only while the
 * static enabled flag is true, and the other levels always write. Each alias forwards to d, i or
 * e.
 */
package cn.bralaro.core.log;

import android.util.Log;

/** The app's log: every level goes to android.util.Log; debug levels only while enabled. */
public class Logger {
    /** Debug logging, switched on from Settings (three taps on the version). */
    public static boolean enabled = false;

    /**
     * enabled is checked at each call, so switching it takes effect at once. String.valueOf turns
     * a null message into the text "null".
     */
    public static void d(String tag, String msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    /**
     * Writes at verbose level and is gated by the same flag as d.
     */
    public static void trace(String tag, String msg) {
        if (enabled) Log.v(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }

    /**
     * Goes through error and then e, so it always writes, stack trace included.
     */
    public static void exception(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void logException(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }
}
