package cn.mellelio.utils;

import cn.mellelio.ui.download.AlbumItem;
import cn.mellelio.ui.download.DiscoverAudioItem;

/**
 * Keys of the audio lists: the favourite key of a song (its title and artist, so a media-store
 * file and its favourite row match) and the section letter a title sorts under.
 */
public class AudioKeyUtils {

    /** A media-store song: its title and artist (as AudioLoader fills them). */
    public static String getFavoriteKey(AlbumItem item) {
        return item.title + "|" + item.artist;
    }

    /** A favourite or Discover song: its songName and singer. */
    public static String getFavoriteKey(DiscoverAudioItem item) {
        return item.songName + "|" + item.singer;
    }

    /**
     * The upper-case Latin letter the title's letters start with, e.g. "élan" gives "E"; "#" for
     * a title that starts with anything else or is empty.
     */
    public static String getSortKey(String title) {
        String letters = LetterUtils.getInstance().toLetters(title);
        char c = letters.isEmpty() ? '#' : letters.charAt(0);
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
