package cn.mellelio.ui.fragment;

import cn.mellelio.ui.download.VideoItem;

import java.util.Comparator;

class FileItemComparator implements Comparator<VideoItem> {

    final PlayFileFragment fragment;

    FileItemComparator (PlayFileFragment fragment) {

        this.fragment = fragment;
    }

    public int compareFileItems(VideoItem first, VideoItem second) {
        String name1 = first.folderLetters;
        String name2 = second.folderLetters;
        // Order is folderLetters ignoring case, then album, then titleLetters. Albums equal except
        // for case, like "Rock" and "rock", fall through to titleLetters.
        if(name1.equalsIgnoreCase(name2)) {
            if(first.album.equalsIgnoreCase(second.album)) {
                return first.titleLetters.compareTo(second.titleLetters);
            }

            return first.album.compareTo(second.album);
        }

        return name1.compareToIgnoreCase(name2);
    }

    @Override
    public int compare(VideoItem first, VideoItem second) {
        return compareFileItems(first, second);
    }
}
