package cn.bralaro.core.storage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.SdCardFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Storage paths of the app. Files go to "XPlayer/&lt;category&gt;" ("audio", "video", "cache")
 * under the save location chosen in Settings (AppPreferences), or under the primary external
 * storage while none is chosen. Files on an SD card that is not writable directly are written
 * through the granted document tree.
 */
public class BackgroundTaskManager {
    public static final String APP_FOLDER = "XPlayer";

    private static final BackgroundTaskManager instance = new BackgroundTaskManager();

    public static BackgroundTaskManager getInstance() {
        return instance;
    }

    /** Called at app start: makes sure the app folder exists on the save location. */
    public void start() {
        new File(getSaveRoot(), APP_FOLDER).mkdirs();
    }

    /** Root of the primary external storage, e.g. "/storage/emulated/0". */
    public String getRootDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The volume chosen in Settings, or the primary external storage. */
    private String getSaveRoot() {
        String path = AppPreferences.getSavePosition();
        return TextUtils.isEmpty(path) ? getRootDir() : path;
    }

    /** Folder of a category, e.g. "/storage/emulated/0/XPlayer/audio". */
    public String getDirectory(String category) {
        return getSaveRoot() + "/" + APP_FOLDER + "/" + category;
    }

    /** Path of the named file in the category folder. */
    public String getFilePath(String category, String name) {
        return getDirectory(category) + "/" + name;
    }

    public String getSavePath(String category, String name) {
        return getFilePath(category, name);
    }

    public String getTargetPath(String category, String name) {
        return getFilePath(category, name);
    }

    /** 2 (done) when the file is already in the category folder, else -1 (not downloaded). */
    public int getStatus(String category, String name) {
        return new File(getFilePath(category, name)).exists() ? 2 : -1;
    }

    /** Media store album id of the file in the category folder, or -1 when it is not there. */
    public long getTaskId(String category, String name) {
        long id = -1;
        Cursor cursor = AppContext.getContext().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"album_id"},
                "_data=?", new String[]{getFilePath(category, name)}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) id = cursor.getLong(0);
            cursor.close();
        }
        return id;
    }

    /** Creates (or empties) the file at a path relative to the category folder. */
    public FileStream getFile(String category, String relativePath) throws IOException {
        return openFile(getFilePath(category, relativePath), false);
    }

    public FileStream createFile(String category, String name) throws IOException {
        return getFile(category, name);
    }

    /**
     * Opens the file for writing, appending when asked, creating its folders. When the path is
     * not writable directly the granted document tree is used.
     */
    public FileStream openFile(String path, boolean append) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        OutputStream out;
        try {
            out = new FileOutputStream(file, append);
        } catch (FileNotFoundException e) {
            DocumentFile document = SdCardFileUtils.getDocumentFile(file, false, true);
            if (document == null) throw e;
            out = AppContext.getContext().getContentResolver()
                    .openOutputStream(document.getUri(), append ? "wa" : "w");
        }
        return new FileStream(file.getAbsolutePath(), out);
    }

    /**
     * Storage volume roots in order, primary first, each mapped to whether it is an SD card.
     * Roots are read from the app's external files dirs ("&lt;root&gt;/Android/data/...").
     */
    public Map<String, Boolean> getStorageVolumes(Context context) {
        Map<String, Boolean> volumes = new LinkedHashMap<String, Boolean>();
        if (Build.VERSION.SDK_INT < 19) {
            volumes.put(getRootDir(), Environment.isExternalStorageRemovable());
            return volumes;
        }
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 0; i < dirs.length; i++) {
            if (dirs[i] == null) continue;
            String path = dirs[i].getAbsolutePath();
            int idx = path.indexOf("/Android/data/");
            String root = idx > 0 ? path.substring(0, idx) : path;
            volumes.put(root, i == 0 ? Environment.isExternalStorageRemovable() : true);
        }
        return volumes;
    }

    /**
     * Saves the chosen storage: a document tree granted for an SD card (its volume path becomes
     * the save location), or a plain path.
     */
    public void setStorageDir(String path, Uri treeUri, boolean useTree) {
        if (useTree && treeUri != null) {
            AppPreferences.setTreeUri(treeUri.toString());
            AppPreferences.setStorageFlag(true);
            String treePath = SdCardFileUtils.getVolumePathFromUri(treeUri);
            if (treePath != null && treePath.length() > 1) AppPreferences.setSavePosition(treePath);
        } else {
            AppPreferences.setStorageFlag(false);
            AppPreferences.setSavePosition(path);
        }
        start();
    }
}
