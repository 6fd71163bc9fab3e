package cn.mellelio.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * System bars of the player screens: hidden while the video plays full screen, shown with the
 * controls; and the translucent status bar of KitKat and later.
 */
public class ScreenOrientationHelper {

    /** Mode 0 hides the status and navigation bars (immersive where the platform has it); mode 1 shows them. */
    public static void setSystemUiMode(Activity activity, int mode) {
        View decor = activity.getWindow().getDecorView();
        if (mode == 0) {
            int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= 19) flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decor.setSystemUiVisibility(flags);
        } else if (mode == 1) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /** The translucent status bar is in effect (KitKat and later). */
    public static boolean isTranslucentStatus() {
        return Build.VERSION.SDK_INT >= 19;
    }

    /** Sets or clears only the translucent-status flag and keeps the other window flags. */
    public static void setTranslucentStatus(boolean on, Activity activity) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        if (on) {
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        win.setAttributes(params);
    }
}
