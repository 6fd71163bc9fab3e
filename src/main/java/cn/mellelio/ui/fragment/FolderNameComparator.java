/*
 * Orders GalleryItem entries by path, ignoring case: "Music" and "music" compare as 0, and "a/x"
 * sorts before "B/y".
 */
package cn.mellelio.ui.fragment;

import cn.mellelio.ui.download.GalleryItem;

import java.util.Comparator;

class FolderNameComparator implements Comparator<GalleryItem> {

    final PlayFileFragment fragment;

    FolderNameComparator (PlayFileFragment fragment) {

        this.fragment = fragment;
    }

    public int compareFolderNames(GalleryItem first, GalleryItem second) {
        return first.path.compareToIgnoreCase(second.path);
    }

    @Override
    public int compare(GalleryItem first, GalleryItem second) {
        return compareFolderNames(first, second);
    }
}
