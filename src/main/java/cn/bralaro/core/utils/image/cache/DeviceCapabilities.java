/*
 * Static Android API-level checks used to choose between newer and older platform calls.
 */
package cn.bralaro.core.utils.image.cache;

import android.os.Build;
import android.os.Environment;

public class DeviceCapabilities {
    public static boolean isHoneycombMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    public static boolean isExternalStorageRemovable(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return Environment.isExternalStorageRemovable();
        }
        // Before Gingerbread the removable-storage query does not exist, so storage is treated as
        // removable.
        return true;
    }
}
