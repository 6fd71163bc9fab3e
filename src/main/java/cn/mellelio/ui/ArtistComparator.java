/*
 * Orders AudioItem objects by artist name, ignoring case. The raw compare casts both arguments, so
 * a non-AudioItem element throws ClassCastException, and a null artist throws
 * NullPointerException.
 */
package cn.mellelio.ui;

import cn.mellelio.mediaplayer.audio.AudioItem;

import java.util.Comparator;

class ArtistComparator implements Comparator {
    final MusicPlayerActivity activity;

    ArtistComparator(MusicPlayerActivity musicPlayerActivity) {
        activity = musicPlayerActivity;
    }

    public int compareByArtist(AudioItem audioItem, AudioItem audioItem2) {
        return audioItem.artist.compareToIgnoreCase(audioItem2.artist);
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareByArtist((AudioItem) obj, (AudioItem) obj2);
    }
}
