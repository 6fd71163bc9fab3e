/*
 * Raises playback speed by one step of 5, starting from the value in the speed text, unless it is
 * already 400 or above.
 */
package cn.mellelio.ui;

import android.view.View;

class SpeedIncreaseClickListener implements View.OnClickListener {

	final VideoPlayerActivity activity;

	SpeedIncreaseClickListener(VideoPlayerActivity activity){
        this.activity = activity;
	}

	public void onClick(View v) {
        // The text is parsed on every click, so it must hold a plain integer. For example, 395
        // becomes 400, and further clicks then do nothing.
        this.activity.currentSpeedMode = Integer.parseInt(this.activity.speedText.getText().toString());
        if (this.activity.currentSpeedMode < 400) {
            this.activity.currentSpeedMode += 5;
            this.activity.speedHandler.sendEmptyMessage(this.activity.currentSpeedMode);
        }
    }
}
