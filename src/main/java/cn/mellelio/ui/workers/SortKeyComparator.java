/*
 * Backs AudioLoader.getAudiosSortedByTitle; reloadAudio derives sortKey from each title with
 * AudioKeyUtils, so "abc" and "ABD" order as abc before abd.
 */
package cn.mellelio.ui.workers;

import cn.mellelio.ui.download.AlbumItem;

import java.util.Comparator;

/**
 * Orders by sortKey, ignoring case.
 */
class SortKeyComparator implements Comparator<AlbumItem> {
    private final AudioLoader loader;

    SortKeyComparator(AudioLoader loader) {
        this.loader = loader;
    }

    public int compareByTitleKey(AlbumItem a, AlbumItem b) {
        return a.sortKey.compareToIgnoreCase(b.sortKey);
    }

    @Override
    public int compare(AlbumItem lhs, AlbumItem rhs) {
        return compareByTitleKey(lhs, rhs);
    }
}
