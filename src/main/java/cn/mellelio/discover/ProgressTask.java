/*
 * Timer task that hands each tick to DownloadManager.updateProgress on the timer's thread.
 */
package cn.mellelio.discover;

import java.util.TimerTask;

class ProgressTask extends TimerTask {
    final DownloadManager manager;
    ProgressTask(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.updateProgress();
    }
}
