/*
 * Lowers playback speed by one step of 5, starting from the value in the speed text, unless it is
 * already 25 or below.
 */
package cn.mellelio.ui;

import android.view.View;

class SpeedDecreaseClickListener implements View.OnClickListener {

	final VideoPlayerActivity activity;

	SpeedDecreaseClickListener(VideoPlayerActivity activity){
        this.activity = activity;
	}

	public void onClick(View v) {
        // The text is parsed on every click, so it must hold a plain integer. For example, 100
        // becomes 95, which is sent as the message code.
        this.activity.currentSpeedMode = Integer.parseInt(this.activity.speedText.getText().toString());
        if (this.activity.currentSpeedMode > 25) {
            this.activity.currentSpeedMode -= 5;
            this.activity.speedHandler.sendEmptyMessage(this.activity.currentSpeedMode);
        }
    }
}
