/*
 * Shows an update download as both an ongoing notification with a progress bar and a
 * non-cancelable dialog, and starts a DownloadTask thread whose messages come back through
 * ProgressHandler. startDownload sets up the notification, then the dialog, then starts the
 * thread; ProgressHandler then drives updateNotification, updateProgress and, at 100, dismissal of
 * both. The static downloading flag is shared by every instance, so only one download runs at a
 * time in the process, and DownloadTask clears it when done.
 */
package cn.mellelio.update;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bralaro.core.log.Logger;

import in.xplayer.android.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpdateDownloader {


    /**
     * Reuses an existing builder, otherwise creates one; the settings below are re-applied either
     * way, resetting the bar to 0 of 100.
     */
    private void showNotification(Context context) {
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.xp_notification_icon).setColor(context.getResources().getColor(R.color.colorAccent)).setAutoCancel(false);
        }
        notificationBuilder.setOngoing(true);
        notificationBuilder.setOnlyAlertOnce(false);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setContentTitle(context.getText(R.string.app_name));
        notificationBuilder.setTicker(context.getText(R.string.update_downloading));
        notificationBuilder.setContentIntent(createPendingIntent(context));
        notificationBuilder.setProgress(100, 0, false);
    }

    private PendingIntent createPendingIntent(Context activity) {
        Intent intent = new Intent();
        // Wraps an empty Intent with request code 0; FLAG_UPDATE_CURRENT replaces the extras of
        // any matching pending intent already held.
        PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return contentIntent;
    }

    final void updateNotification() {
        if (notificationManager != null) {
            // The drawable resource id doubles as the notification id, so cancel must use the same
            // value to remove this entry.
            notificationManager.notify(R.drawable.xp_notification_icon, notificationBuilder.build());
        }
    }

    final void cancelNotification() {
        Logger.debug(TAG, "cancel notification");
        if (notificationManager != null) {
            notificationManager.cancel(R.drawable.xp_notification_icon);
        }
        // Clearing the builder makes ProgressHandler stop posting notification updates and forces
        // a fresh builder on the next download.
        notificationBuilder = null;
    }


    /**
     * The manager is obtained once and kept; showNotification must run before updateNotification
     * because the latter builds from notificationBuilder.
     */
    private void setupNotification(Context ctx) {
        if (notificationManager == null) {
            notificationManager = NotificationManagerCompat.from(ctx);
        }
        showNotification(ctx);
        updateNotification();
    }

    /**
     * Created during construction, so its messages run on the looper of the thread that builds
     * this object.
     */
    Handler handler = new ProgressHandler(this);


    private AlertDialog getDialog() {
        return dialog;
    }

    AlertDialog dialog;
    private View dialogView;

    private void showDialog(Context ctx) {
        // The dialog and its view are built once with the first context and reused on later
        // downloads.
        if (dialog == null) {
            dialogView = LayoutInflater.from(ctx).inflate(R.layout.dlg_update_version, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle(R.string.update_download_new_version_title);
            builder.setView(dialogView);
            // Cannot be dismissed by the user; only progress 100 in updateProgress closes it.
            builder.setCancelable(false);
            dialog = builder.create();
        }
        dialog.show();
    }

    private void dismissDialog() {
        getDialog().dismiss();
    }

    /**
     * Does nothing before showDialog has created the dialog.
     */
    void updateProgress(int p) {
        if (dialog != null) {
            TextView tv = (TextView) dialogView.findViewById(R.id.new_version_download_tv);
            final ProgressBar pb = (ProgressBar) dialogView.findViewById(R.id.new_version_download_pb);
            tv.setText(p + "%");
            pb.setProgress(p);
            if (p == 100) {
                dismissDialog();
            }
        }
    }

    public void startDownload(Context ctx, String apkUrl) {
        // Atomically moves the shared flag from false to true; a second call while a download runs
        // returns without doing anything.
        if (downloading.compareAndSet(false, true)) {
            setupNotification(ctx);
            showDialog(ctx);
            // The download runs off the calling thread so network I/O does not block the UI.
            new Thread(new DownloadTask(ctx, handler, apkUrl), "updateVersionTask").start();
        }
    }

    static final String TAG = UpdateDownloader.class.getSimpleName();
    NotificationCompat.Builder notificationBuilder;
    NotificationManagerCompat notificationManager;
    /**
     * Static, so the single-download guard spans all instances.
     */
    static AtomicBoolean downloading = new AtomicBoolean(false);
}
