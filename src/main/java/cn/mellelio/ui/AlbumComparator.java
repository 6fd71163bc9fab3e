/*
 * Orders AudioItem objects by album name, ignoring case. The raw compare casts both arguments, so
 * a non-AudioItem element throws ClassCastException, and a null album throws NullPointerException.
 */
package cn.mellelio.ui;

import cn.mellelio.mediaplayer.audio.AudioItem;

import java.util.Comparator;

class AlbumComparator implements Comparator {
    final MusicPlayerActivity activity;

    AlbumComparator(MusicPlayerActivity musicPlayerActivity) {
        activity = musicPlayerActivity;
    }

    public int compareByAlbum(AudioItem audioItem, AudioItem audioItem2) {
        return audioItem.album.compareToIgnoreCase(audioItem2.album);
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareByAlbum((AudioItem) obj, (AudioItem) obj2);
    }
}
