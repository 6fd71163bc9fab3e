/*
 * Inflates the control bar and passes its clicks and seeks to a VideoControl set through
 * setMediaPlayer; without one, refresh, click and seek do nothing. Two runnables posted on the
 * view share its message queue. progressTask refreshes position, times and the play label once a
 * second while the bar is visible, and hideTask hides the bar hideDelay ms after the last
 * scheduleHide. show starts both, and hide and release cancel both. The seek bar counts in
 * thousandths of the duration, so bar values map to positions only through getDuration.
 */
package cn.mellelio.mediaplayer.video;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.bralaro.core.utils.FormatUtils;

import in.xplayer.android.R;

/**
 * The control bar laid over the bottom of the video: play/pause, position and seek bar, duration,
 * decoder label, audio-track and lock buttons. It hides itself hideDelay ms after it is shown.
 */
public class Controller extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private VideoControl player;
    /**
     * Milliseconds; the default is 3000.
     */
    private int hideDelay = 3000;
    private final TextView pauseButton;
    private final TextView currentTime;
    private final TextView endTime;
    private final TextView decoderText;
    private final SeekBar progress;
    private final Runnable hideTask = new Runnable() {
        @Override public void run() {
            hide();
        }
    };
    private final Runnable progressTask = new Runnable() {
        @Override public void run() {
            updateProgress();
            // Reposts itself only while visible; hide also removes it, so the loop ends once the
            // bar is gone.
            if (isShowing()) {
                postDelayed(this, 1000);
            }
        }
    };

    public Controller(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_controller, this);
        pauseButton = (TextView) findViewById(R.id.pause);
        currentTime = (TextView) findViewById(R.id.time_current);
        endTime = (TextView) findViewById(R.id.time);
        decoderText = (TextView) findViewById(R.id.video_decoder);
        progress = (SeekBar) findViewById(R.id.mediacontroller_progress);
        // Thousandths of the duration: 250 means a quarter of the way through.
        progress.setMax(1000);
        progress.setOnSeekBarChangeListener(this);
        pauseButton.setOnClickListener(this);
        decoderText.setOnClickListener(this);
        findViewById(R.id.video_audio_track).setOnClickListener(this);
        findViewById(R.id.lock).setOnClickListener(this);
        // Starts hidden, so the progress loop is not running until show is called.
        setVisibility(GONE);
    }

    public void setMediaPlayer(VideoControl player) {
        this.player = player;
    }

    /** Puts the bar at the bottom of anchor, taking it out of any earlier parent. */
    public void setAnchorView(ViewGroup anchor) {
        // A view can have only one parent, so addView would throw if it were still attached
        // elsewhere.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        anchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setHideDelay(int hideDelay) {
        this.hideDelay = hideDelay;
    }

    public void setVideoDecoder(String decoder) {
        decoderText.setText(decoder);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Clearing first keeps a single progress loop running when show is called while the bar is
        // already showing.
        removeCallbacks(progressTask);
        post(progressTask);
        scheduleHide();
    }

    public void hide() {
        removeCallbacks(hideTask);
        removeCallbacks(progressTask);
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /** Restarts the wait after which the bar hides. */
    public void scheduleHide() {
        removeCallbacks(hideTask);
        postDelayed(hideTask, hideDelay);
    }

    public void release() {
        // Hides first so both pending runnables are removed before the player reference is
        // dropped.
        hide();
        player = null;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    void updateProgress() {
        if (player == null) {
            return;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        // An unknown or zero duration leaves the bar where it is and avoids dividing by zero. The
        // time labels are still updated.
        if (duration > 0) {
            // Example: position 30000 ms with duration 120000 ms gives 1000*30000/120000 = 250.
            // The long product avoids overflow for positions beyond about 35 minutes.
            progress.setProgress((int) (1000L * position / duration));
        }
        currentTime.setText(FormatUtils.formatTime(position));
        endTime.setText(FormatUtils.formatTime(duration));
        pauseButton.setText(player.isPlaying() ? R.string.progress_pause : R.string.item_play);
    }

    @Override public void onClick(View v) {
        // Clicks before setMediaPlayer or after release are ignored.
        if (player == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.pause) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
            updateProgress();
            // Restarts the hide countdown so the bar stays up after a tap.
            scheduleHide();
        } else if (id == R.id.video_decoder) {
            player.showDecoderPanel();
        } else if (id == R.id.video_audio_track) {
            player.showTrackPanel();
        } else if (id == R.id.lock) {
            player.showClock();
        }
    }

    @Override public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        // Only drags by the user seek; the setProgress calls made by updateProgress also call this
        // method and are skipped here.
        if (fromUser && player != null) {
            // Reverses the per-mille mapping: value 250 with duration 120000 seeks to 30000 ms.
            int position = (int) ((long) player.getDuration() * value / 1000);
            player.seekTo(position);
            currentTime.setText(FormatUtils.formatTime(position));
        }
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {
        // Keeps the bar up for as long as the user is dragging.
        removeCallbacks(hideTask);
    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {
        scheduleHide();
    }
}
