/*
 * Orders AudioItem objects case-insensitively by the name of the folder that directly contains
 * each file, taken from its path string.
 */
package cn.mellelio.ui;

import cn.mellelio.mediaplayer.audio.AudioItem;

import java.util.Comparator;

class FolderComparator implements Comparator {
    final MusicPlayerActivity activity;

    FolderComparator(MusicPlayerActivity musicPlayerActivity) {
        activity = musicPlayerActivity;
    }

    public int compareByFolder(AudioItem audioItem, AudioItem audioItem2) {
        // Cuts off the file name, then keeps only the last directory segment. For example,
        // /sdcard/Music/a.mp3 gives /sdcard/Music, then Music. A path with no slash makes
        // lastIndexOf return -1, so substring throws.
        String substring = audioItem.path.substring(0, audioItem.path.lastIndexOf("/"));
        String substring2 = audioItem2.path.substring(0, audioItem2.path.lastIndexOf("/"));
        if (substring.contains("/")) {
            substring = substring.substring(substring.lastIndexOf("/") + 1);
        }
        if (substring2.contains("/")) {
            substring2 = substring2.substring(substring2.lastIndexOf("/") + 1);
        }
        return substring.compareToIgnoreCase(substring2);
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareByFolder((AudioItem) obj, (AudioItem) obj2);
    }
}
