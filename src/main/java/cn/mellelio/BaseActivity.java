/*
 * A base activity that, from KitKat on, makes the status bar translucent in onCreate and has a
 * SystemBarTintManager tint it with the primary-dark color. Earlier versions keep the default bar.
 */
package cn.mellelio;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.bralaro.core.SystemBarTintManager;
import cn.mellelio.statistics.StatisticsActivity;
import in.xplayer.android.R;

public class BaseActivity extends StatisticsActivity {
    private SystemBarTintManager statusBarTinter;
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on,Activity activity) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true,this);
            // The tint manager is built only once per activity instance, but the tint resource is
            // applied every time this branch runs.
            if (statusBarTinter == null) {
                statusBarTinter = new SystemBarTintManager(this);
                statusBarTinter.setStatusBarTintEnabled(true);
            }
            statusBarTinter.setStatusBarTintResource(R.color.colorPrimaryDark);
        }
    }
}
