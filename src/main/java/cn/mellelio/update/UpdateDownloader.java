package cn.mellelio.update;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.bt;
import android.support.v4.app.cv;
import android.support.v7.app.q;
import android.support.v7.app.r;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bralaro.core.log.Logger;

import in.xplayer.android.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpdateDownloader {


    private void showNotification(Context context) {
        if (notificationBuilder == null) {
            notificationBuilder = new bt(context).a(R.drawable.xp_notification_icon).c(context.getResources().getColor(R.color.colorAccent)).c(false);
        }
        notificationBuilder.a(true);
        notificationBuilder.b(false);
        notificationBuilder.a(System.currentTimeMillis());
        notificationBuilder.a(context.getText(R.string.app_name));
        notificationBuilder.c(context.getText(R.string.update_downloading));
        notificationBuilder.a(createPendingIntent(context));
        notificationBuilder.a(100, 0, false);
    }

    private PendingIntent createPendingIntent(Context activity) {
        Intent intent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return contentIntent;
    }

    final void updateNotification() {
        if (notificationManager != null) {
            notificationManager.a(R.drawable.xp_notification_icon, notificationBuilder.a());
        }
    }

    final void cancelNotification() {
        Logger.debug(TAG, "cancel notification");
        if (notificationManager != null) {
            notificationManager.a(R.drawable.xp_notification_icon);
        }
        notificationBuilder = null;
    }


    private void setupNotification(Context ctx) {
        if (notificationManager == null) {
            notificationManager = cv.a(ctx);
        }
        showNotification(ctx);
        updateNotification();
    }

    Handler handler = new ProgressHandler(this);


    private q getDialog() {
        return dialog;
    }

    q dialog;
    private View dialogView;

    private void showDialog(Context ctx) {
        if (dialog == null) {
            dialogView = LayoutInflater.from(ctx).inflate(R.layout.dlg_update_version, null);
            r builder = new r(ctx);
            builder.a(R.string.update_download_new_version_title);
            builder.b(dialogView);
            builder.a(false);
            dialog = builder.b();
        }
        dialog.show();
    }

    private void dismissDialog() {
        getDialog().dismiss();
    }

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
        if (downloading.compareAndSet(false, true)) {
            setupNotification(ctx);
            showDialog(ctx);
            new Thread(new DownloadTask(ctx, handler, apkUrl), "updateVersionTask").start();
        }
    }

    static final String TAG = UpdateDownloader.class.getSimpleName();
    bt notificationBuilder;
    cv notificationManager;
    static AtomicBoolean downloading = new AtomicBoolean(false);
}
