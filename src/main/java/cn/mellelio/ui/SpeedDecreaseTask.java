/*
 * Repeating step for a held speed-down button: lowers the shared speed by 5 and sends it to
 * speedHandler, and cancels the timer once the speed is 25 or below.
 */
package cn.mellelio.ui;

import java.util.TimerTask;

class SpeedDecreaseTask extends TimerTask {

	final SpeedDecreaseLongClickListener listener;

	SpeedDecreaseTask(SpeedDecreaseLongClickListener listener){
        this.listener = listener;
	}

	public void run() {
        // Starting from 40, runs give 35, 30 and 25, and the next run cancels jumpTimer.
        if (this.listener.activity.currentSpeedMode > 25) {
            VideoPlayerActivity videoPlayerActivity = this.listener.activity;
            videoPlayerActivity.currentSpeedMode -= 5;
            this.listener.activity.speedHandler.sendEmptyMessage(this.listener.activity.currentSpeedMode);
            return;
        }
        this.listener.activity.jumpTimer.cancel();
    }
}
