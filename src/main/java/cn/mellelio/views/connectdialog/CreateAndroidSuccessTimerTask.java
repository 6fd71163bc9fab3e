package cn.mellelio.views.connectdialog;

import java.util.TimerTask;

/**
 * Three seconds into a created hotspot or a scan, the link for a friend without the app slides
 * in (on the UI thread).
 */
class CreateAndroidSuccessTimerTask extends TimerTask {

    final NewMainDialog dialog;

    CreateAndroidSuccessTimerTask(NewMainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.post(new Runnable() {
            @Override
            public void run() {
                dialog.showOtherConnectTips();
            }
        });
    }
}
