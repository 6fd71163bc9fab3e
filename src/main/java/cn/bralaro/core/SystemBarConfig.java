/*
 * Measures the status and navigation bars once, in the constructor, from the activity's current
 * configuration, so a new instance is needed after rotation. Sizes come from the platform's dimen
 * resources by name, and a missing resource counts as 0. Whether a navigation bar exists is
 * decided first; without one, both of its sizes stay 0.
 */
package cn.bralaro.core;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.ViewConfiguration;

/**
 * Sizes and placement of the system bars for SystemBarTintManager, read from the platform's own
 * dimension resources. qemu.hw.mainkeys ("1" no navigation bar, "0" one) overrides the config.
 */
public class SystemBarConfig {
    private final boolean inPortrait;
    private final float smallestWidthDp;
    private final int statusBarHeight;
    private final int navigationBarHeight;
    private final int navigationBarWidth;

    public SystemBarConfig(Activity activity, boolean translucentStatus, boolean translucentNavigation) {
        Resources res = activity.getResources();
        inPortrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        smallestWidthDp = res.getConfiguration().smallestScreenWidthDp;
        statusBarHeight = dimension(res, "status_bar_height");
        boolean hasNav = hasNavBar(activity, res);
        // The bar's height resource differs by orientation. A phone in landscape reads
        // navigation_bar_height_landscape, while navigation_bar_width is read in either
        // orientation.
        navigationBarHeight = hasNav ? dimension(res, inPortrait ? "navigation_bar_height" : "navigation_bar_height_landscape") : 0;
        navigationBarWidth = hasNav ? dimension(res, "navigation_bar_width") : 0;
    }

    private static boolean hasNavBar(Activity activity, Resources res) {
        if ("1".equals(SystemBarTintManager.mainKeysProperty)) return false;
        if ("0".equals(SystemBarTintManager.mainKeysProperty)) return true;
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // Without the system property, the framework's config_showNavigationBar decides. If that
        // resource is absent, a device without a permanent menu key is taken to have the bar.
        return id != 0 ? res.getBoolean(id) : !ViewConfiguration.get(activity).hasPermanentMenuKey();
    }

    private static int dimension(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public boolean hasNavigationBar() {
        // Derived from the height, so a device whose height resource is missing reports no bar.
        return navigationBarHeight > 0;
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    public int getNavigationBarWidth() {
        return navigationBarWidth;
    }

    /** Phones in landscape put the bar on the right; tablets (600dp and up) keep it at the bottom. */
    public boolean isNavigationAtBottom() {
        return smallestWidthDp >= 600 || inPortrait;
    }
}
