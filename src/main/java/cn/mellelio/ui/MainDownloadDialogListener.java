/*
 * Dialog button handler that starts downloading the stored URL with a new UpdateDownloader, using
 * the activity as context, whatever button index is reported.
 */
package cn.mellelio.ui;

import android.content.DialogInterface;

import cn.mellelio.update.UpdateDownloader;

class MainDownloadDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final String url;

    MainDownloadDialogListener(MainActivity mainActivity, String url) {
        this.activity = mainActivity;
        this.url = url;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        new UpdateDownloader().startDownload(this.activity, this.url);
    }
}
