package cn.bralaro.core.utils;

import android.content.Context;

/**
 * Screen sizes and dp-to-pixel conversion by the display density. The one dp helper: callers
 * once used DensityUtil(s), DimensionUtils, DisplayUtil(s) and Utils for the same conversion.
 */
public class ScreenUtils {

    /** Whole pixels for a size in dp, rounded to nearest (e.g. 48dp at density 1.5 gives 72). */
    public static int dpToPx(Context context, float dp) {
        return (int) (toPixels(context, dp) + 0.5f);
    }

    /** Exact pixels for a size in dp, for text sizes and other float measures. */
    public static float toPixels(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** Height of the system status bar in pixels, 0 when the platform has no such dimension. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
