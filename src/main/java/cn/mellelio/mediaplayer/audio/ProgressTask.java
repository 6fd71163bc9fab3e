/*
 * Timer task that MusicController schedules every 100 ms; it hands each tick to the main thread as
 * a ProgressUpdater.
 */
package cn.mellelio.mediaplayer.audio;

import java.util.TimerTask;

class ProgressTask extends TimerTask {
    final MusicController controller;

    ProgressTask(MusicController controller) {
        this.controller = controller;
    }


    @Override
    public void run() {
        synchronized (controller.progressLock) {
            MainThreadPoster.post(new ProgressUpdater(this));
        }
    }
}
