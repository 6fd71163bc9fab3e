package cn.mellelio.ui.workers;

import cn.mellelio.ui.download.AlbumItem;

import java.util.Comparator;

/**
 * Orders by artist, which reloadAudio fills from the artist column, ignoring case.
 */
class ArtistComparator implements Comparator<AlbumItem> {
    private final AudioLoader loader;

    ArtistComparator(AudioLoader loader) {
        this.loader = loader;
    }

    public int compareByArtist(AlbumItem a, AlbumItem b) {
        return a.artist.compareToIgnoreCase(b.artist);
    }

    @Override
    public int compare(AlbumItem lhs, AlbumItem rhs) {
        return compareByArtist(lhs, rhs);
    }
}
