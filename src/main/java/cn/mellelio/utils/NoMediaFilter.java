package cn.mellelio.utils;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The folders of the storage that hold a ".nomedia" file: media under them is hidden from the
 * lists unless the user chose to show it. loadNomediaPaths scans again; isInNomediaDir asks the
 * last scan.
 */
public class NoMediaFilter {
    private static volatile List<String> nomediaDirs = new ArrayList<String>();

    public static void loadNomediaPaths() {
        List<String> found = new ArrayList<String>();
        scan(Environment.getExternalStorageDirectory(), found);
        nomediaDirs = found;
    }

    // A folder with .nomedia covers its whole subtree, so the scan stops there.
    private static void scan(File dir, List<String> found) {
        if (new File(dir, ".nomedia").exists()) {
            found.add(dir.getAbsolutePath() + "/");
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory() && !child.getName().startsWith(".")) scan(child, found);
        }
    }

    public static boolean isInNomediaDir(String path) {
        if (path == null) return false;
        for (String dir : nomediaDirs) {
            if (path.startsWith(dir)) return true;
        }
        return false;
    }
}
