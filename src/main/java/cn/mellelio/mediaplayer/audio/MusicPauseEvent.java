/*
 * Event taking a reason string, which the constructor discards.
 */
package cn.mellelio.mediaplayer.audio;

public class MusicPauseEvent {
    public MusicPauseEvent(String why) {
    }
}
