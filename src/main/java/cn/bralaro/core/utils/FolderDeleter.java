package cn.bralaro.core.utils;

import android.provider.MediaStore;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.utils.file.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Deletes a folder with everything in it. A folder on an SD card that cannot be deleted directly
 * goes through the granted document tree. With scan set, the media store forgets its files.
 */
public class FolderDeleter {
    public static boolean deleteFolder(String path, boolean scan) {
        File dir = new File(path);
        if (scan) {
            AppContext.getContext().getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + " like ?", new String[]{path + "/%"});
        }
        try {
            FileUtils.deleteRecursively(dir);
        } catch (IOException e) {
            Logger.warn("FolderDeleter", "delete " + path, e);
            SdCardFileUtils.deleteFile(dir, false);
        }
        return !dir.exists();
    }
}
