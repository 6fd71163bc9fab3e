/*
 * Receives media-scanner callbacks for one file: once connected it requests a scan of that file,
 * and when the scan ends it disconnects.
 */
package cn.bralaro.core.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import cn.bralaro.core.log.Logger;

import java.io.File;

/**
 * 媒体扫描连接客户端，用于媒体扫描连接服务
 */
public class MediaScanClient implements MediaScannerConnectionClient {

    /**
     * Stays null until setConnection; both callbacks dereference it.
     */
    private MediaScannerConnection scanConnection = null; // scan connection
    private final File file;
    private final Context context;


    public MediaScanClient(File f, Context context) {
        this.file = f;
        this.context = context;
    }

    public void setConnection(MediaScannerConnection scanConn) {
        this.scanConnection = scanConn;
    }

    public void onMediaScannerConnected() {
        this.scanConnection.scanFile(file.getAbsolutePath(), null);
    }

    public void onScanCompleted(String path, Uri uri) {

        Logger.debug(MediaFileScanner.TAG, "scan---Finished scanning!" + uri);

        // Disconnects before any follow-up scan, which opens its own connection.
        this.scanConnection.disconnect();

        // A URI naming video, audio or images, on API 14 or later, starts scanStorage's test-file
        // scan.
        if (uri != null && (uri.toString().contains("video") || uri.toString().contains("audio") || uri.toString().contains("images"))) {
            if (android.os.Build.VERSION.SDK_INT >= 14) {
                MediaFileScanner.scanStorage(context);
            }
        }
    }
}
