/*
 * Orders audio items by the name of their immediate parent folder, ignoring case, for
 * AudioLoader.getAudiosSortedByFolder.
 */
package cn.mellelio.ui.workers;

import cn.mellelio.ui.download.AlbumItem;

import java.util.Comparator;

class FolderComparator implements Comparator<AlbumItem> {
    private final AudioLoader loader;

    FolderComparator(AudioLoader loader) {
        this.loader = loader;
    }

    public int compareByFolder(AlbumItem a, AlbumItem b) {
        // For example, /sdcard/Music/a.mp3 gives the parent /sdcard/Music and the folder Music. A
        // parent path with no slash is used whole, so /a.mp3 gives an empty folder name.
        String pathA = a.getPath().substring(0, a.getPath().lastIndexOf("/"));
        String pathB = b.getPath().substring(0, b.getPath().lastIndexOf("/"));
        String folderA = pathA.contains("/") ? pathA.substring(pathA.lastIndexOf("/") + 1) : pathA;
        String folderB = pathB.contains("/") ? pathB.substring(pathB.lastIndexOf("/") + 1) : pathB;
        return folderA.compareToIgnoreCase(folderB);
    }

    @Override
    public int compare(AlbumItem lhs, AlbumItem rhs) {
        return compareByFolder(lhs, rhs);
    }
}
