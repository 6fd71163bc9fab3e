package cn.mellelio.ui.workers;

import cn.mellelio.ui.download.AlbumItem;

import java.util.Comparator;

/**
 * Orders by the artist field, which reloadAudio fills from the album column, ignoring case.
 */
class AlbumComparator implements Comparator<AlbumItem> {
    private final AudioLoader loader;

    AlbumComparator(AudioLoader loader) {
        this.loader = loader;
    }

    public int compareByAlbum(AlbumItem a, AlbumItem b) {
        return a.artist.compareToIgnoreCase(b.artist);
    }

    @Override
    public int compare(AlbumItem lhs, AlbumItem rhs) {
        return compareByAlbum(lhs, rhs);
    }
}
