package cn.mellelio.mediaplayer.video;

/**
 * What the control bar drives: the player (like MediaController.MediaPlayerControl) and the
 * screen's panels.
 */
public interface VideoControl {

    void start();

    void seekTo(int position);

    void pause();

    int getDuration();

    int getCurrentPosition();

    boolean isPlaying();

    int getBufferPercentage();

    boolean canPause();

    void showPlayError();

    /** Locks the screen: only the lock overlay answers touches. */
    void showClock();

    void showTrackPanel();

    void showDecoderPanel();

    /** How far the video has been played, in ms. */
    default long getPlayedDuration() {
        return getCurrentPosition();
    }
}
