// Stands in for the ShowcaseView helper the app carries renamed under views.showcaseview.
package cn.mellelio.views.showcaseview;

import android.app.Activity;

/** Screen positions. */
public class PositionsUtil {

    /** The status bar's height in pixels, 0 where the platform names none. */
    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
