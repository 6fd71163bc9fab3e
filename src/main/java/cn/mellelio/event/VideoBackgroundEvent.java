/*
 * Carries four independent flags: showNotification, play, pause and close. The class accepts any
 * combination of them. play, pause and close can be changed after construction through setters,
 * while showNotification can only be read.
 */
package cn.mellelio.event;

public class VideoBackgroundEvent {

    public boolean isClose() {
        return close;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    boolean play = false;
    boolean pause = false;
    boolean close = false;

    public boolean isShowNotification() {
        return showNotification;
    }

    boolean showNotification = false;

    /**
     * Parameter order is showNotification, play, pause, close. All four are booleans, so a swapped
     * argument compiles silently.
     */
    public VideoBackgroundEvent(boolean showNotification, boolean play, boolean pause, boolean close) {
        this.showNotification = showNotification;
        this.close = close;
        this.pause = pause;
        this.play = play;
    }


    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
