package cn.mellelio.ui;

import java.util.TimerTask;

/**
 * Timer task that loops playback between the A and B points.
 */
class RepeatSeekTask extends TimerTask {

    final VideoPlayerActivity activity;

    RepeatSeekTask(VideoPlayerActivity activity){
        this.activity = activity;
    }

    public void run() {
        if (this.activity.unusedCounter1 != 0 && this.activity.unusedCounter2 != 0) {
            // A and B may be set in either order; passing the later one seeks back to the earlier,
            // e.g. A 5000 and B 9000 jump from past 9000 to 5000.
            if (this.activity.unusedCounter1 > this.activity.unusedCounter2) {
                if (this.activity.videoView.getCurrentPosition() > this.activity.unusedCounter1) {
                    this.activity.videoView.seekTo(this.activity.unusedCounter2);
                }
            } else if (this.activity.videoView.getCurrentPosition() > this.activity.unusedCounter2) {
                this.activity.videoView.seekTo(this.activity.unusedCounter1);
            }
        }
    }
}
