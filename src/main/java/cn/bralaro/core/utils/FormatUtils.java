package cn.bralaro.core.utils;

import java.util.Locale;

/** Formats media durations for the lists and the player. */
public class FormatUtils {

    /**
     * A duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour up: 125000 gives "02:05",
     * 3725000 gives "1:02:05". Negative values count as 0.
     */
    public static String formatTime(long ms) {
        long seconds = Math.max(ms, 0) / 1000;
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.getDefault(), "%d:%02d:%02d", h, m, s)
                : String.format(Locale.getDefault(), "%02d:%02d", m, s);
    }
}
