/*
 * Event type whose constructor takes a message but keeps nothing.
 */
package cn.mellelio.mediaplayer.audio;

public class MusicPlayingEvent {
  public MusicPlayingEvent(String message) {}
}
