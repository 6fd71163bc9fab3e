/*
 * Asks the system media scanner to scan files. scanStorage writes a short text file into cache
 * storage and scans it. scanFile wires a MediaScanClient to a new MediaScannerConnection and
 * connects it. The scan itself finishes later in the client's callbacks, which may call
 * scanStorage again.
 */
package cn.bralaro.core.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.text.TextUtils;
import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.bralaro.core.storage.FileStream;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class MediaFileScanner {
    public static String TAG = "MediaFileScanner";

    public static int scanStorage(Context context) {

        // Stays empty if creating the file throws, which makes the method return -1.
        String channelTestFilePath = "";

        OutputStream outputStream = null;
        try {
            FileStream fileStream = BackgroundTaskManager.getInstance().createFile("cache", ".bralaro000");
            outputStream = fileStream.getOutputStream();
            channelTestFilePath = fileStream.getPath();
            if (outputStream != null) {
                String testStrings = "test strings by bralaro";
                outputStream.write(testStrings.getBytes("utf-8"));
                outputStream.flush();
            }
        } catch (IOException e1) {
            // A failed write still leaves a known path, so that file is scanned anyway.
            e1.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }

        if (TextUtils.isEmpty(channelTestFilePath)) {
            return -1;
        } else {
            return scanFile(new File(channelTestFilePath));
        }


    }

    public static int scanFile(File file) {
        int scanResult = -1;
        try {
            if (file != null) {
                MediaScanClient scannerClient = new MediaScanClient(file, AppContext.getContext());
                MediaScannerConnection scanConn = new MediaScannerConnection(AppContext.getContext(), scannerClient);
                // The client must hold the connection before connect, since its connected callback
                // scans through it.
                scannerClient.setConnection(scanConn);
                scanConn.connect();
                Logger.info(MediaFileScanner.TAG, "Re-run-media-scanner, File is [" + file.getName() + "]");
                // 1 means the connection was requested, not that the scan succeeded.
                scanResult = 1;
            }
        } catch (Exception e) {
            Logger.info("EX", "e=" + e);
        }

        return scanResult;
    }

    public static void rescanFile(File file) {
        try {

            // -1, from a null file or an exception, skips the second log line.
            int scanResult = scanFile(file);
            if (scanResult == 1) {

                Logger.info(MediaFileScanner.TAG, "Re-run-media-scanner, File is [" + file.getName() + "]");
            }
        } catch (Exception e) {
            Logger.error(MediaFileScanner.TAG, "MediaFileScanner.sanning(output, androidContext) , output="
                    + file);
        }
    }

}
