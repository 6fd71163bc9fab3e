package cn.bralaro.core.utils;

import android.text.TextUtils;

import cn.bralaro.core.prefs.AppPreferences;

import java.io.File;

/**
 * Whether the user has granted the SD card's document tree, and whether it reaches a path.
 */
public class SdCardPermissionHelper {
    private static final SdCardPermissionHelper instance = new SdCardPermissionHelper();

    public static SdCardPermissionHelper getInstance() {
        return instance;
    }

    /** A tree URI is stored and in use. */
    public boolean hasPermission() {
        return AppPreferences.isStorageFlag() && !TextUtils.isEmpty(AppPreferences.getTreeUri());
    }

    /** The granted tree reaches this folder (missing folders are created through it). */
    public boolean hasPermissionFor(String path) {
        return hasPermission() && SdCardFileUtils.getDocumentFile(new File(path), true, true) != null;
    }
}
