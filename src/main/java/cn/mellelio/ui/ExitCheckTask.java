/*
 * Sleep-timer task: finishes the activity if video is still playing, and otherwise only clears
 * sleepTimerActive and purges the timer.
 */
package cn.mellelio.ui;

import java.util.TimerTask;

class ExitCheckTask extends TimerTask {

    final VideoPlayerActivity activity;

	ExitCheckTask(VideoPlayerActivity activity){
        this.activity = activity;
	}

	public void run() {
        if (this.activity.isVideoPlaying()) {
            this.activity.runOnUiThread(this.activity::finish); // finish changes views
            return;
        }
        this.activity.sleepTimerActive = false;
        this.activity.sleepTimer.purge();
	}
}
