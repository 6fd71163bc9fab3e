package cn.bralaro.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

/**
 * Adds tint views over the status and navigation bar areas of the decor view when the window is
 * translucent. Each view starts hidden.
 */
public class SystemBarTintManager {

    static String mainKeysProperty;

    static {
        // Reads qemu.hw.mainkeys through reflection on a hidden class. Any failure leaves the
        // field null, and it is never set below API 19.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                Method method = systemProperties.getDeclaredMethod("get", String.class);
                method.setAccessible(true);
                mainKeysProperty = (String) method.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                mainKeysProperty = null;
            }
        }
    }

    private boolean translucentStatus;

    private boolean translucentNavigation;

    private View statusBarView;

    private View navBarView;

    private final SystemBarConfig config;

    /** Constructor
     * @param activity The activity
     */
    @TargetApi(19)
    public SystemBarTintManager(Activity activity) {

        Window win = activity.getWindow();
        ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();

        // Below API 19 both flags stay false, so no views are added and the setters below do
        // nothing.
        if (Build.VERSION.SDK_INT >= 19) {
            TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.windowTranslucentStatus,
                    android.R.attr.windowTranslucentNavigation});

            try {
                translucentStatus = a.getBoolean(0, false);
                translucentNavigation = a.getBoolean(1, false);
            } finally {
                a.recycle();
            }

            WindowManager.LayoutParams winParams = win.getAttributes();
            // Theme attributes are read first. A window flag set in code also turns translucency
            // on, so either source is enough.
            if ((winParams.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
                translucentStatus = true;
            }

            if ((winParams.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0) {
                translucentNavigation = true;
            }
        }

        // Config gets the values before the navigation check below, which may still clear
        // translucentNavigation.
        config = new SystemBarConfig(activity, translucentStatus, translucentNavigation);

        // device might not have virtual navigation keys
        if (!config.hasNavigationBar()) translucentNavigation = false;

        if (translucentStatus) {
            addStatusBarView(activity,decorViewGroup);
        }

        if (translucentNavigation) {
            addNavBarView(activity,decorViewGroup);
        }
    }

    private void addStatusBarView(Context context,ViewGroup decorViewGroup) {

        statusBarView = new View(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
        params.gravity = Gravity.TOP;

        // translucentNavigation is already false here when there is no navigation bar. With a side
        // bar, the status tint stops short by the bar's width so the two views do not overlap.
        if (translucentNavigation && !config.isNavigationAtBottom()) {
            params.rightMargin = config.getNavigationBarWidth();
        }

        statusBarView.setLayoutParams(params);

        // Translucent black with alpha 0x99, hidden until setStatusBarTintEnabled(true).
        statusBarView.setBackgroundColor(0x99000000);
        statusBarView.setVisibility(View.GONE);
        decorViewGroup.addView(statusBarView);

    }

    private void addNavBarView(Context context,ViewGroup decorViewGroup) {

        navBarView = new View(context);
        FrameLayout.LayoutParams params = null;
        // A bottom bar gets a full-width strip of bar height. Otherwise the strip sits on the
        // right edge with the bar's width.
        if (config.isNavigationAtBottom()) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, config.getNavigationBarHeight());
            params.gravity = Gravity.BOTTOM;
        } else {
            params = new FrameLayout.LayoutParams(config.getNavigationBarWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.RIGHT;
        }

        navBarView.setLayoutParams(params);
        navBarView.setBackgroundColor(0x99000000);

        navBarView.setVisibility(View.GONE);

        decorViewGroup.addView(navBarView);

    }

    /**
     * Sets the resource id for the tint color of the status bar.
     *
     * @param res The resource id for tint color
     */
    public void setStatusBarTintResource(int res) {
        // statusBarView exists only when translucentStatus is true, so this guard keeps the call
        // off a null view.
        if (translucentStatus) {
            statusBarView.setBackgroundResource(res);
        }
    }

    /**
     * Enable or disable the status bar
     * @param enabled The status
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        if (translucentStatus) {
            statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

}
