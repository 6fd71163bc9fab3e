/*
 * Repeating step for a held speed-up button: raises the shared speed by 5 up to 400 and sends it
 * to speedHandler.
 */
package cn.mellelio.ui;

import java.util.TimerTask;

class SpeedIncreaseTask extends TimerTask {

	final SpeedIncreaseLongClickListener listener;

	SpeedIncreaseTask(SpeedIncreaseLongClickListener listener){
        this.listener = listener;
	}

	public void run() {
        // Starting from 390, runs give 395 and 400; from then on each run skips the step and calls
        // purge on jumpTimer.
        if (this.listener.activity.currentSpeedMode < 400) {
            VideoPlayerActivity videoPlayerActivity = this.listener.activity;
            videoPlayerActivity.currentSpeedMode += 5;
            this.listener.activity.speedHandler.sendEmptyMessage(this.listener.activity.currentSpeedMode);
            return;
        }
        this.listener.activity.jumpTimer.purge();
    }
}
