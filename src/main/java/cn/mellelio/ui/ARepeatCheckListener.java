/*
 * Records or clears the A point of an A-B repeat when its toggle changes, then starts or stops the
 * activity's repeat timer depending on whether both points are set.
 */
package cn.mellelio.ui;

import android.widget.CompoundButton;

import in.xplayer.android.R;

class ARepeatCheckListener implements CompoundButton.OnCheckedChangeListener {

    final VideoPlayerActivity activity;

    ARepeatCheckListener(VideoPlayerActivity activity){
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.repeatPointA = isChecked ? this.activity.videoView.getCurrentPosition() : 0;
        // Zero means unset, so the timer runs only while both A and B hold positions; a point
        // captured at exactly position 0 also counts as unset.
        if (this.activity.repeatPointA == 0 || this.activity.repeatPointB == 0) {
            this.activity.progressTimer.cancel();
        } else {
            this.activity.scheduleProgressTimer();
        }
        // When checked, the label shows the captured time; unchecking restores the default A
        // label.
        this.activity.repeatAButton.setTextOn(isChecked ? this.activity.formatTime(this.activity.videoView.getCurrentPosition()) : this.activity.getString(R.string.video_playback_A_repeat));
    }
}
