/*
 * Handler that hides the volume and brightness overlay on every message it receives; the message
 * contents are ignored.
 */
package cn.mellelio.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class HideViewHandler extends Handler {

	final VideoPlayerActivity activity;

	HideViewHandler(VideoPlayerActivity activity){
        this.activity = activity;
	}

	public void handleMessage(Message msg) {
        this.activity.volumeBrightnessOverlay.setVisibility(View.GONE);
	}
}
