package cn.mellelio.ui;

import android.view.MotionEvent;
import android.view.View;

class SpeedIncreaseTouchListener implements View.OnTouchListener {

	final VideoPlayerActivity activity;

	SpeedIncreaseTouchListener(VideoPlayerActivity activity){
        this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Lifting the finger or a cancelled gesture stops the long-press timer, and false lets
            // click handling go on.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.activity.jumpTimer.cancel();
                return false;
            default:
                return false;
        }
    }
}
