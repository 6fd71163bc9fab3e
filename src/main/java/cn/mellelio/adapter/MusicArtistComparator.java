package cn.mellelio.adapter;

import cn.mellelio.ui.download.DiscoverAudioItem;

import java.util.Comparator;

class MusicArtistComparator implements Comparator {
    final DiscoverMusicAdapter adapter;

    MusicArtistComparator(DiscoverMusicAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Sorts by genre, descending and ignoring case, so "Rock" sorts before "pop". A null genre
     * throws.
     */
    public int compareByArtist(DiscoverAudioItem i1, DiscoverAudioItem i2) {
        return i2.genre.compareToIgnoreCase(i1.genre);
    }

    @Override
    public int compare(Object o, Object t1) {
        return compareByArtist((DiscoverAudioItem) o, (DiscoverAudioItem) t1);
    }
}
