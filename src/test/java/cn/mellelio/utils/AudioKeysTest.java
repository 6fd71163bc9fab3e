/*
 * Covers the keys used by the media lists. Titles are ordered by LetterUtils.toLetters, and
 * AudioKeyUtils gives a one-letter sort key. A favourite row and a media-store song get the same
 * favourite key when title and artist match. NoMediaFilter finds files anywhere below a folder
 * that holds a .nomedia marker.
 */
package cn.mellelio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import cn.mellelio.ui.download.AlbumItem;
import cn.mellelio.ui.download.DiscoverAudioItem;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Keys of the media lists: sort letters, favourite keys, and the .nomedia folders they hide. */
@RunWith(RobolectricTestRunner.class)
public class AudioKeysTest {
    @Test
    public void titlesSortByTheirLatinLetters() {
        List<String> titles = Arrays.asList("zebra", "Éclair", " 'apple", "Привет");
        // Plain String order would put "zebra" before "Éclair" and "Привет", whose first chars
        // have higher code points. The expected list only holds because the strings are compared
        // after toLetters.
        titles.sort((a, b) -> LetterUtils.getInstance().toLetters(a).compareTo(LetterUtils.getInstance().toLetters(b)));
        assertEquals(Arrays.asList(" 'apple", "Éclair", "Привет", "zebra"), titles);
        // The key is the upper-case base letter. Digits and null both fall back to "#".
        assertEquals("E", AudioKeyUtils.getSortKey("éclair"));
        assertEquals("#", AudioKeyUtils.getSortKey("1999"));
        assertEquals("#", AudioKeyUtils.getSortKey(null));
    }

    @Test
    public void favouriteRowAndMediaStoreSongShareAKey() {
        DiscoverAudioItem favourite = new DiscoverAudioItem(); // as AudioLoader.loadFavorites fills it
        favourite.songName = "Tum Hi Ho";
        favourite.singer = "Arijit Singh";
        AlbumItem song = new AlbumItem(); // as AudioLoader.reloadAudio fills it from the media store
        song.title = "Tum Hi Ho";
        song.artist = "Arijit Singh";
        song.album = "Aashiqui 2"; // the album, which is no part of the key
        // The keys match across the two item types although only the song has an album set.
        assertEquals(AudioKeyUtils.getFavoriteKey(favourite), AudioKeyUtils.getFavoriteKey(song));
        // Changing only the artist must change the key.
        song.artist = "Other Singer";
        assertNotEquals(AudioKeyUtils.getFavoriteKey(favourite), AudioKeyUtils.getFavoriteKey(song));
    }

    @Test
    public void filesUnderANomediaFolderAreFound() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File hidden = new File(root, "Movies/private/sub");
        // mkdirs returns false for a directory that already exists, so both directories must be
        // created here.
        assertTrue(hidden.mkdirs() && new File(root, "Movies/shown").mkdirs());
        // The marker sits in Movies/private, one level above sub, so the check at the next
        // assertions covers nested folders too.
        assertTrue(new File(root, "Movies/private/.nomedia").createNewFile());
        // The scan runs after the marker exists, and the queries below depend on what it found.
        NoMediaFilter.loadNomediaPaths();
        assertTrue(NoMediaFilter.isInNomediaDir(new File(hidden, "a.mp4").getPath()));
        assertFalse(NoMediaFilter.isInNomediaDir(new File(root, "Movies/shown/b.mp4").getPath()));
        // Movies/private2 starts with the same text as the hidden folder, so a match must respect
        // the folder boundary and not just the string prefix.
        assertFalse(NoMediaFilter.isInNomediaDir(new File(root, "Movies/private2/c.mp4").getPath()));
    }
}
