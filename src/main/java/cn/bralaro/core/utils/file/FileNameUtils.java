package cn.bralaro.core.utils.file;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.bralaro.core.log.Logger;
import cn.bralaro.core.utils.ToastUtils;

import java.io.File;
import java.util.Locale;

import in.xplayer.android.R;

/**
 * File name rules (name and extension of a path), MIME types and opening a file in the app that
 * views its type.
 */
public class FileNameUtils {
    private static MimeFolderMap xmlMimeTypes;

    /**
     * Lower-case extension of the last path segment with its leading dot, e.g. "a/b.MP3" gives
     * ".mp3"; "" when the name has no dot.
     */
    public static String getExtension(String path) {
        if (TextUtils.isEmpty(path)) return "";
        String name = getFileName(path);
        int idx = name.lastIndexOf('.');
        return idx < 0 ? "" : name.substring(idx).toLowerCase(Locale.ROOT);
    }

    /** Last segment of a path, e.g. "/sdcard/a/b.mp3" gives "b.mp3". */
    public static String getFileName(String path) {
        if (path == null) return null;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * MIME type from res/xml/mimetypes.xml, else from MimeTypeMap's table; "" when unknown.
     */
    public static String getMimeType(Context context, File file) {
        String mime = null;
        try {
            synchronized (FileNameUtils.class) {
                if (xmlMimeTypes == null) {
                    xmlMimeTypes = new MimeTypeParser().parseResource(context.getResources().getXml(R.xml.mimetypes));
                }
            }
            mime = xmlMimeTypes.getFolder(file.getName());
        } catch (Exception e) {
            Logger.warn("FileNameUtils", "mimetypes.xml", e);
        }
        if (TextUtils.isEmpty(mime)) mime = MimeTypeMap.getMimeTypeOfFile(file);
        return mime == null ? "" : mime;
    }

    /** Private app file of this name, e.g. the web server's root is the parent of "NanoHTTPD-". */
    public static File getFile(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }

    public static Uri fileToUri(File file) {
        return Uri.fromFile(file);
    }

    /** Shows the file in the app that views its MIME type (the app's own players for media). */
    public static void openFile(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            ToastUtils.show(R.string.cn_bralaro_core_file_not_found);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String mime = getMimeType(context, file);
        intent.setDataAndType(fileToUri(file), TextUtils.isEmpty(mime) ? "*/*" : mime);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(R.string.cn_bralaro_core_file_open_failure);
        }
    }

    /** Opening a gallery video from the video tab: it plays like any opened file. */
    public static void markOpened(Context context, String path) {
        openFile(context, path);
    }
}
