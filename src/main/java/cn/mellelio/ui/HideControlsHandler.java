/*
 * Handler that hides the clock surface on every message it receives, whatever the message
 * contents.
 */
package cn.mellelio.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class HideControlsHandler extends Handler {

	final VideoPlayerActivity activity;

	HideControlsHandler(VideoPlayerActivity activity){
        this.activity = activity;
	}

	public void handleMessage(Message msg) {
        this.activity.clockSurfaceView.setVisibility(View.GONE);
	}
}
