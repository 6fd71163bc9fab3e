package cn.mellelio.adapter;

import cn.mellelio.ui.download.DiscoverAudioItem;

import java.util.Comparator;

class MusicArtistComparator implements Comparator {
    final DiscoverMusicAdapter adapter;

    MusicArtistComparator(DiscoverMusicAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Sorts by favoriteCount, descending and ignoring case, as text, so "9" sorts before "12". A
     * null favoriteCount throws.
     */
    public int compareByFavoriteCount(DiscoverAudioItem i1, DiscoverAudioItem i2) {
        return i2.favoriteCount.compareToIgnoreCase(i1.favoriteCount);
    }

    @Override
    public int compare(Object o, Object t1) {
        return compareByFavoriteCount((DiscoverAudioItem) o, (DiscoverAudioItem) t1);
    }
}
