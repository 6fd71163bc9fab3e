/*
 * Background job that fetches the update package from apkUrl into the cache file
 * ".temp/update.apk" and reports progress to a Handler as messages with what 100 and the
 * percentage in arg1. A final 100 is posted after a full read, after a non-OK response and after
 * any failure inside the connection block, and that value is what makes the dialog and
 * notification close. Only a completed read reaches openFile, and the finally block always clears
 * UpdateDownloader.downloading, so another startDownload can run once this one ends in any way.
 */
package cn.mellelio.update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.bralaro.core.log.Logger;
import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.bralaro.core.storage.FileStream;
import cn.bralaro.core.utils.file.FileNameUtils;

import java.io.BufferedInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadTask implements Runnable {
    Context context;
    String apkUrl;
    Handler handler;

    public DownloadTask(Context context, Handler handler, String apkUrl) {
        this.context = context;
        this.handler = handler;
        this.apkUrl = apkUrl;
    }

    private void publishProgress(int progress) {
        // The message code 100 must match the check in ProgressHandler; arg1 carries the
        // percentage and arg2 is unused.
        Message msg = handler.obtainMessage(100, progress, 0);
        handler.sendMessage(msg);
    }

    @Override
    public void run() {

        try {
            // An empty or null URL exits at once, yet the outer finally still resets the
            // downloading flag.
            if (TextUtils.isEmpty(apkUrl)) {
                return;
            }

            Logger.debug(UpdateDownloader.TAG, "download start");

            // The target file is resolved and opened for writing before connecting, so a failure
            // here lands in the outer catch and is only logged.
            FileStream fs = BackgroundTaskManager.getInstance().getFile("cache", ".temp/update.apk");
            //保存路径
            String path = fs.getPath();
            Logger.debug(UpdateDownloader.TAG, "download saved path:" + path);
            OutputStream stream = fs.getOutputStream();

            try {
                URL url = new URL(apkUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Reads in 2048-byte chunks.
                byte[] buffer = new byte[1024 * 2];
                BufferedInputStream bin = null;
                try {
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        bin = new BufferedInputStream(conn.getInputStream());
                        long count = 0;
                        int tmp = 0;
                        long last = System.currentTimeMillis();
                        // getContentLength returns an int, widened to long here.
                        long totalLength = conn.getContentLength(); // -1 when the reply is chunked
                        while ((tmp = bin.read(buffer)) != -1) {
                            stream.write(buffer, 0, tmp);
                            count += tmp;

                            long now = System.currentTimeMillis();
                            // Throttles messages to one per 500 ms at most, so a fast download
                            // does not flood the UI thread.
                            if ((now - last) >= 500) {
                                // The multiply is done on long values, so large files cannot
                                // overflow; for example 1,500,000 bytes of 3,000,000 gives
                                // 150,000,000 / 3,000,000 = 50, and an unknown length (-1) reports
                                // 0 until the closing 100.
                                int p = totalLength > 0 ? (int) ((count * 100) / (totalLength)) : 0;
                                last = now;
                                publishProgress(p);
                            }
                        }
                        // Sent after the loop so the UI always reaches 100 even when the last
                        // throttled update showed less.
                        publishProgress(100);
                    } else {
                        publishProgress(100);
                        return; // nothing was downloaded: no install prompt for an empty file
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    // The stream is flushed and closed here so the whole file is on disk before
                    // openFile runs below.
                    if (stream != null) {
                        stream.flush();
                        stream.close();
                    }
                    if (bin != null) {
                        bin.close();
                    }
                }
            } catch (Exception e) {
                // Any I/O or URL error is logged and reported as 100 so the progress UI closes;
                // the method then returns without opening the file.
                Logger.warn(UpdateDownloader.TAG, "download finish", e);
                publishProgress(100);
                return;
            }

            Logger.debug(UpdateDownloader.TAG, "download finish");
            // Only reached after a completed HTTP_OK read.
            FileNameUtils.openFile(context, path);
        } catch (Exception e) {
            Logger.error(UpdateDownloader.TAG, e.getMessage(), e);
        } finally {
            // Runs on every exit path, including the early return for an empty URL.
            UpdateDownloader.downloading.set(false);
        }
    }

}
