package cn.mellelio.ui;

import android.view.MotionEvent;
import android.view.View;

class SpeedDecreaseTouchListener implements View.OnTouchListener {

	final VideoPlayerActivity activity;

	SpeedDecreaseTouchListener(VideoPlayerActivity activity){
        this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Action 1 is ACTION_UP; lifting the finger stops the long-press timer, and false lets
            // click handling go on.
            case 1:
            case 3:
                this.activity.jumpTimer.cancel();
                return false;
            default:
                return false;
        }
    }
}
