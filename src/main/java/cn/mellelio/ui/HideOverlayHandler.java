/*
 * On any message, fades the visible toolbar out over 300 ms, hides the rotate button at once and,
 * when the soft-decoder preference reads 0, sets the system UI mode to 0.
 */
package cn.mellelio.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;

import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.utils.ScreenOrientationHelper;

class HideOverlayHandler extends Handler {

	final VideoPlayerActivity activity;

	HideOverlayHandler(VideoPlayerActivity activity){
        this.activity = activity;
	}

	public void handleMessage(Message msg) {
        // An already hidden toolbar is left alone, so repeated messages start no second fade.
        if (this.activity.toolbar.getVisibility() == View.VISIBLE) {
            AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeOutAnimation.setDuration(300L);
            fadeOutAnimation.setAnimationListener(new FadeOutListener(this));
            // An alpha animation does not change visibility by itself; FadeOutListener sets the
            // toolbar to GONE when it ends.
            this.activity.toolbar.setAnimation(fadeOutAnimation);
            this.activity.screenRotateButton.setVisibility(View.GONE);
            if (AppPreferences.getVideoSoftEnable() == 0) {
                ScreenOrientationHelper.setSystemUiMode(this.activity, 0);
            }
        }
	}
}
