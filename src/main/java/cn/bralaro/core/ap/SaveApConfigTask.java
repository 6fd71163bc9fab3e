package cn.bralaro.core.ap;

import android.os.Build;

import de.greenrobot.event.EventBus;

/**
 * Save Ap config.
 */
class SaveApConfigTask implements Runnable {

    final String ssid;

    final String password;

    final CreateApWorker worker;

    SaveApConfigTask(CreateApWorker worker, String ssid, String password) {
        this.worker = worker;
        this.ssid = ssid;
        this.password = password;
    }

    @Override
    public void run() {
        // Enables the AP with these credentials. On API 25 and above, it also posts the worker's
        // apConfig on the default EventBus.
        worker.getApManager().setApEnabled(ssid, password, true);
        if (Build.VERSION.SDK_INT >= 25) {
            EventBus.getDefault().post(CreateApEvent.save25ConfigEvent(worker.apConfig));
        }
    }
}
