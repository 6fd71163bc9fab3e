/*
 * Periodic task that loops playback between the A and B repeat points once both are set.
 */
package cn.mellelio.ui;

import java.util.TimerTask;

class RepeatSeekTask extends TimerTask {

    final VideoPlayerActivity activity;

    RepeatSeekTask(VideoPlayerActivity activity){
        this.activity = activity;
    }

    public void run() {
        if (this.activity.repeatPointA != 0 && this.activity.repeatPointB != 0) {
            // The points may be taken in either order. With A=30000 and B=10000, passing 30000
            // seeks to 10000; with A=10000 and B=30000, passing 30000 also seeks to 10000.
            if (this.activity.repeatPointA > this.activity.repeatPointB) {
                if (this.activity.videoView.getCurrentPosition() > this.activity.repeatPointA) {
                    this.activity.videoView.seekTo(this.activity.repeatPointB);
                }
            } else if (this.activity.videoView.getCurrentPosition() > this.activity.repeatPointB) {
                this.activity.videoView.seekTo(this.activity.repeatPointA);
            }
        }
    }
}
