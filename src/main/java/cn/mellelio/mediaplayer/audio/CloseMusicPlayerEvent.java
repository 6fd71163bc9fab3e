package cn.mellelio.mediaplayer.audio;

/**
 * close music player.
 */
public class CloseMusicPlayerEvent {
}
