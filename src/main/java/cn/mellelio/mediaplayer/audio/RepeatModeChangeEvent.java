/*
 * Empty EventBus event; MusicPlayerService refreshes its notification's mode buttons on it.
 */
package cn.mellelio.mediaplayer.audio;

public class RepeatModeChangeEvent {
}
