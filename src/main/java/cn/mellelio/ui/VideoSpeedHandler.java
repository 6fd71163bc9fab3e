/*
 * Applies a speed sent as a percentage in the message code: shows it in the speed text, swaps the
 * menu icon and sets the video speed.
 */
package cn.mellelio.ui;

import android.os.Handler;
import android.os.Message;

class VideoSpeedHandler extends Handler {

    final VideoPlayerActivity activity;

    VideoSpeedHandler(VideoPlayerActivity activity){
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int msgSpeedValue = msg.what;
        this.activity.speedText.setText(msgSpeedValue + "");
        if (this.activity.speedMenuItem != null) {
            // Only exactly 100 gets xp_ic_speed; every other speed shows video_speed_icon.
            if (msgSpeedValue != 100) {
                this.activity.speedMenuItem.setIcon(in.xplayer.android.R.drawable.video_speed_icon);
            } else {
                this.activity.speedMenuItem.setIcon(in.xplayer.android.R.drawable.xp_ic_speed);
            }
        }
        // Float division keeps fractions: 150 gives 1.5f and 95 gives 0.95f.
        this.activity.videoView.setSpeed(msgSpeedValue / 100.0f);
    }
}
