/*
 * Turns app events into analytics calls to CoreStartup, adding at most one string parameter: a
 * coarse duration bucket or a "type" label. The Activity-based helpers all go through trackEvent,
 * while the Context-based helpers call CoreStartup directly.
 */
package cn.mellelio.statistics;

import android.app.Activity;
import android.content.Context;

import cn.bralaro.core.utils.CoreStartup;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {

    public static void trackDuration(Activity activity, String event, long duration) {
        Map<String, String> map = new HashMap<>();
        // Integer division drops the milliseconds, and each upper bound is inclusive. So 30999 ms
        // becomes 30 s and falls in "30s", 45000 ms becomes 45 s and falls in "1min", and anything
        // past 600 s is "10+min".
        long second = duration / 1000;
        String str;
        if (second <= 30) {
            str = "30s";
        } else if (second <= 60) {
            str = "1min";
        } else if (second <= 5 * 60) {
            str = "5min";
        } else if (second <= 10 * 60) {
            str = "10min";
        } else {
            str = "10+min";
        }
        map.put("duration", str);
        trackEvent(activity, event, map);
    }

    public static void trackType(Activity activity, String event, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        trackEvent(activity, event, map);
    }

    public static void trackEvent(Activity activity, String event, Map<String, String> map) {
        CoreStartup.onEventWithParams(activity, event, map);
    }

    public static void recordEvent(Context context,String eventId){
        CoreStartup.onEvent(context,eventId);
    }

    public static void trackContextType(Context context, String event, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        CoreStartup.onEventWithParams(context, event, map);
    }
}
