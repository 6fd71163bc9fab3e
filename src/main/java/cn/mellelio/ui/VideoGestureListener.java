/*
 * Turns touch gestures on VideoPlayerActivity's video into player controls. A touch-down records
 * whether the toolbar was showing and hides the controller, rotate button and toolbar. A mostly
 * vertical scroll changes volume near the right edge or brightness near the left edge; any other
 * scroll pauses playback, gives up audio focus and shifts savedPosition by a share of the duration
 * in proportion to the horizontal drag, showing the target time. Volume and brightness act only
 * while the time layout is hidden, and seeking only while the volume/brightness overlay is hidden.
 */
package cn.mellelio.ui;

import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.bralaro.core.log.Logger;

import in.xplayer.android.R;

class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
    final VideoPlayerActivity activity;

    VideoGestureListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    /**
     * Double taps are consumed and do nothing.
     */
    public boolean onDoubleTap(MotionEvent motionEvent) {
        return true;
    }

    public boolean onDown(MotionEvent motionEvent) {
        // Read before the toolbar is hidden, so it holds whether the controls were visible when
        // the touch began.
        this.activity.controlsShowing = activity.toolbar.getVisibility() == View.VISIBLE;
        try {
            // With no controller, nothing is hidden.
            if (this.activity.controller != null) {
                this.activity.controller.hide();
                this.activity.screenRotateButton.setVisibility(View.GONE);
                this.activity.toolbar.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Logger.log(VideoPlayerActivity.TAG, "onDown Exception e1=" + e);
        }
        return true;
    }

    public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        // Set on every scroll callback, including those that return early on a null event.
        this.activity.touchHandled = true;
        if (moveEvent == null) {
            return super.onScroll(downEvent, moveEvent, distanceX, distanceY);
        }
        if (downEvent == null) {
            return super.onScroll(downEvent, moveEvent, distanceX, distanceY);
        }
        try {
            int screenW, screenH;
            float firstX = downEvent.getX();
            float firstY = downEvent.getY();
            float secondX = moveEvent.getX();
            float secondY = moveEvent.getY();
            Display display = this.activity.getWindowManager().getDefaultDisplay();
            screenW = display.getWidth();
            screenH = display.getHeight();
            // Mostly vertical swipe: right quarter adjusts volume, left quarter brightness; otherwise seek
            if (Math.abs(((firstY - secondY) * 1.0F) / (secondX - firstX)) > 2.0F) {
                if (activity.updateTimeLayout.getVisibility() != View.VISIBLE) {
                    // Only a swipe that starts in the right or left quarter acts; on a 1080-pixel
                    // width, x above 810 sets volume, x below 270 sets brightness, and the middle
                    // does nothing.
                    if (firstX > ((1.0D * screenW * 3.0D) / 4.0D)) {
                        // The amount is the upward distance as a share of screen height, so 480
                        // pixels up on a height of 1920 gives 0.25 and a downward swipe gives a
                        // negative value.
                        this.activity.adjustVolume((firstY - secondY) / screenH);
                    } else if (firstX < screenW / 4.0D) {
                        this.activity.adjustBrightness((firstY - secondY) / screenH);
                    }
                }
            } else if (this.activity.volumeBrightnessOverlay.getVisibility() != View.VISIBLE) {
                this.activity.pausePlayback();
                this.activity.audioManager.abandonAudioFocus(this.activity);
                this.activity.updateTimeLayout.setVisibility(View.VISIBLE);
                long currentPosition = this.activity.savedPosition;
                // If the video cannot seek both ways, the position stays as it was and only the
                // time text is refreshed.
                if (this.activity.videoView.canSeekBackward() && this.activity.videoView.canSeekForward()) {
                    // Dragging right moves forward: with duration 600000 and width 1000, a
                    // 100-pixel drag to the right adds 60000.
                    currentPosition = this.activity.savedPosition - ((int) (this.activity.duration * (firstX - secondX) / screenW));
                    // The result is clamped to the range from 0 to duration.
                    if (currentPosition < 0) {
                        currentPosition = 0;
                    } else if (currentPosition > this.activity.duration) {
                        currentPosition = this.activity.duration;
                    }
                    // The icon shows the direction relative to the position before this callback.
                    if (currentPosition > this.activity.savedPosition) {
                        this.activity.currentTimeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fast_forward, 0, 0, 0);
                    } else {
                        this.activity.currentTimeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_before_forward, 0, 0, 0);
                    }
                    // The new position becomes the base for the next scroll callback.
                    this.activity.savedPosition = currentPosition;
                }
                // The text reads position over duration, both cast to int for the activity's
                // formatTime.
                this.activity.currentTimeText.setText(this.activity.formatTime((int) currentPosition) + "/" + this.activity.formatTime((int) this.activity.duration));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onScroll(downEvent, moveEvent, distanceX, distanceY);
    }
}
