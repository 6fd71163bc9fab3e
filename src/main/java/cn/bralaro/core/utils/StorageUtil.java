package cn.bralaro.core.utils;

import android.content.Context;
import android.os.StatFs;

import cn.bralaro.core.storage.BackgroundTaskManager;

import java.io.File;

/**
 * Free space on the save location.
 */
public class StorageUtil {
    /** True when the volume holding the app folder has more than {@code bytes} available. */
    public static boolean hasEnoughSpace(Context context, long bytes) {
        File dir = new File(BackgroundTaskManager.getInstance().getDirectory(""));
        while (dir != null && !dir.exists()) dir = dir.getParentFile();
        if (dir == null) return false;
        return new StatFs(dir.getAbsolutePath()).getAvailableBytes() > bytes;
    }
}
