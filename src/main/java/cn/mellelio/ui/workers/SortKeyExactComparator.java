/*
 * Compares sortKeys by character code, so case matters and "B" sorts before "a";
 * AudioLoader.getAudiosWithFavoriteMarks sorts with it.
 */
package cn.mellelio.ui.workers;

import cn.mellelio.ui.download.AlbumItem;

import java.util.Comparator;

class SortKeyExactComparator implements Comparator<AlbumItem> {
    private final AudioLoader loader;

    SortKeyExactComparator(AudioLoader loader) {
        this.loader = loader;
    }

    public int compareByTitleKeyExact(AlbumItem a, AlbumItem b) {
        return a.sortKey.compareTo(b.sortKey);
    }

    @Override
    public int compare(AlbumItem lhs, AlbumItem rhs) {
        return compareByTitleKeyExact(lhs, rhs);
    }
}
