/*
 * On long press, starts a new timer that runs SpeedDecreaseTask every 100 ms after a 100 ms delay,
 * stepping the speed down.
 */
package cn.mellelio.ui;

import android.view.View;

import java.util.Timer;

class SpeedDecreaseLongClickListener implements View.OnLongClickListener {

	final VideoPlayerActivity activity;

	SpeedDecreaseLongClickListener(VideoPlayerActivity activity){
        this.activity = activity;
	}

	public boolean onLongClick(View v) {
        this.activity.currentSpeedMode = Integer.parseInt(this.activity.speedText.getText().toString());
        this.activity.jumpTimer = new Timer();
        this.activity.jumpTimer.schedule(new SpeedDecreaseTask(this), 100, 100);
        // Returning true consumes the long press, so no click is delivered as well.
        return true;
    }
}
