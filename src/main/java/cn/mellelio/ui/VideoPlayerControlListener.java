/*
 * Implements the playback control interface on top of the activity's video view. Every action
 * except the getters first hides the open panels. start requests audio focus and pause gives it
 * up, saving the position and logging an event. The show methods bring up the clock, the track
 * list or the decoder choice.
 */
package cn.mellelio.ui;

import android.content.res.ColorStateList;
import android.media.AudioManager;
import android.view.View;

import cn.bralaro.core.utils.ToastUtils;
import cn.mellelio.mediaplayer.ErrorMessages;
import cn.mellelio.mediaplayer.video.VideoControl;
import cn.mellelio.statistics.EventTracker;

class VideoPlayerControlListener implements VideoControl {

    final VideoPlayerActivity activity;

    VideoPlayerControlListener(VideoPlayerActivity activity){
        this.activity = activity;
    }

    public void start() {
        this.activity.hidePanels();
        this.activity.videoView.start();
        // Focus is given up again in pause.
        this.activity.audioManager.requestAudioFocus(this.activity, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void seekTo(int position) {
        this.activity.hidePanels();
        this.activity.videoView.seekTo(position);
    }

    public void pause() {
        this.activity.hidePanels();
        // The position is read through this listener's getCurrentPosition before the view pauses
        // and is kept in savedPosition.
        this.activity.savedPosition = getCurrentPosition();
        this.activity.videoView.pause();
        this.activity.audioManager.abandonAudioFocus(this.activity);
        EventTracker.recordEvent(this.activity,"VideoPause");
    }

    public int getDuration() {
        return this.activity.videoView.getDuration();
    }

    public int getCurrentPosition() {
        return this.activity.videoView.getCurrentPosition();
    }

    public boolean isPlaying() {
        return this.activity.videoView.isPlaying();
    }

    public int getBufferPercentage() {
        // Always 0, whatever the view has buffered.
        return 0;
    }

    public boolean canPause() {
        return true;
    }

    public void showPlayError() {
        this.activity.hidePanels();
        // Playback is stopped first, and the error code is then read from the same view to pick
        // the toast text.
        this.activity.videoView.stopPlayback();
        ToastUtils.show(ErrorMessages.getErrorMessage(this.activity, this.activity.videoView.getErrorCode()));
    }

    public void showClock() {
        this.activity.clockShown = true;
        this.activity.hidePanels();
        this.activity.clockSurfaceView.setVisibility(View.VISIBLE);
        // The controller is hidden only when it exists and is showing.
        if (this.activity.controller != null && this.activity.controller.isShowing()) {
            this.activity.controller.hide();
        }
        this.activity.toolbar.setVisibility(View.GONE);
        this.activity.screenRotateButton.setVisibility(View.GONE);
        // Clearing the pending message 0 restarts the countdown, so each call shows the clock for
        // a full hideDelay.
        this.activity.clockHandler.removeMessages(0);
        this.activity.clockHandler.sendEmptyMessageDelayed(0, this.activity.hideDelay);
        // The video view is disabled while the clock is shown.
        this.activity.videoView.setEnabled(false);
    }

    public void showTrackPanel() {
        this.activity.hidePanels();
        this.activity.trackLayout.setVisibility(View.VISIBLE);
        // The panel is made visible before updateTrackList fills it.
        this.activity.updateTrackList();
    }

    public void showDecoderPanel() {
        this.activity.hidePanels();
        this.activity.decoderLayout.setVisibility(View.VISIBLE);
        // Playback is paused with its position saved while the decoder choice is open.
        this.activity.pauseAndSavePosition();
        // Decoder 2 (hardware) checks hwRadio and tints it primary, 1 (software) does the same for
        // swRadio; other values leave both radios as they are.
        switch (this.activity.videoView.getDecoderType()) {
            case 2:
                this.activity.hwRadio.setSupportButtonTintList(ColorStateList.valueOf(this.activity.getResources().getColor(in.xplayer.android.R.color.colorPrimary)));
                this.activity.hwRadio.setChecked(true);
                this.activity.swRadio.setChecked(false);
                this.activity.swRadio.setSupportButtonTintList(ColorStateList.valueOf(this.activity.getResources().getColor(in.xplayer.android.R.color.white)));
                return;
            case 1:
                this.activity.hwRadio.setChecked(false);
                this.activity.hwRadio.setSupportButtonTintList(ColorStateList.valueOf(this.activity.getResources().getColor(in.xplayer.android.R.color.white)));
                this.activity.swRadio.setSupportButtonTintList(ColorStateList.valueOf(this.activity.getResources().getColor(in.xplayer.android.R.color.colorPrimary)));
                this.activity.swRadio.setChecked(true);
                return;
            default:
                return;
        }
    }
}
