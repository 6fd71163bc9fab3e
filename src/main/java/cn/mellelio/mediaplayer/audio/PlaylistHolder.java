package cn.mellelio.mediaplayer.audio;

import java.util.ArrayList;

/**
 * Shared static playback state; MusicController.position indexes playlist.
 */
public class PlaylistHolder {
    public static ArrayList<AudioItem> playlist = new ArrayList<AudioItem>();
    public static AudioItem currentItem;
    public static int playlistVersion = 0;
    /** MusicPlayerActivity's list order: 0 title, 1 artist, 2 album, 3 folder. */
    public static int sortMode = 0;
}
