/*
 * Orders AudioItem objects by title, ignoring case. The raw compare casts both arguments, so a
 * non-AudioItem element throws ClassCastException, and a null title throws NullPointerException.
 */
package cn.mellelio.ui;

import cn.mellelio.mediaplayer.audio.AudioItem;

import java.util.Comparator;

class TitleComparator implements Comparator {
    final MusicPlayerActivity activity;

    TitleComparator(MusicPlayerActivity musicPlayerActivity) {
        activity = musicPlayerActivity;
    }

    public int compareByTitle(AudioItem audioItem, AudioItem audioItem2) {
        return audioItem.title.compareToIgnoreCase(audioItem2.title);
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareByTitle((AudioItem) obj, (AudioItem) obj2);
    }
}
