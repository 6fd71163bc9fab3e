// Stands in for the ShowcaseView helper the app carries renamed under views.showcaseview.
package cn.mellelio.views.showcaseview;

import android.app.Activity;

import cn.bralaro.core.utils.ScreenUtils;

/** Screen positions. */
public class PositionsUtil {

    /** The status bar's height in pixels, 0 where the platform names none. */
    public static int getStatusBarHeight(Activity activity) {
        return ScreenUtils.getStatusBarHeight(activity);
    }
}
