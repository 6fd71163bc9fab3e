/*
 * Handler subclass that turns DownloadTask progress messages into UI updates on UpdateDownloader:
 * it advances the notification while a builder exists, then the dialog, and on 100 cancels the
 * notification, which nulls the builder so later messages skip the notification step.
 */
package cn.mellelio.update;

import android.os.Handler;
import android.os.Message;

import cn.bralaro.core.log.Logger;

class ProgressHandler extends Handler {
    final UpdateDownloader updater;

    ProgressHandler(UpdateDownloader updater) {
        this.updater = updater;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other what value are ignored after the base call.
        super.handleMessage(msg);
        // what == 100 marks a download progress message, arg1 holds the percentage
        if (msg.what == 100) {
            Logger.debug(UpdateDownloader.TAG, "progress is " + msg.arg1);
            //更新通知栏下载
            if (updater.notificationBuilder != null) {
                updater.notificationBuilder.setProgress(100, msg.arg1, false);
                updater.updateNotification();
            }
            updater.updateProgress(msg.arg1);
            // Checked after updateProgress so the dialog is dismissed before the notification is
            // torn down.
            if (msg.arg1 == 100) {
                updater.cancelNotification();
            }
        }
    }
}
