package cn.mellelio.ui.workers;

import cn.mellelio.ui.download.AlbumItem;

import java.util.Comparator;

/**
 * Orders by the album field, which reloadAudio fills from the album column, ignoring case.
 */
class AlbumComparator implements Comparator<AlbumItem> {
    private final AudioLoader loader;

    AlbumComparator(AudioLoader loader) {
        this.loader = loader;
    }

    public int compareByAlbum(AlbumItem a, AlbumItem b) {
        return a.album.compareToIgnoreCase(b.album);
    }

    @Override
    public int compare(AlbumItem lhs, AlbumItem rhs) {
        return compareByAlbum(lhs, rhs);
    }
}
