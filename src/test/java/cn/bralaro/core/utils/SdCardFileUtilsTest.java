/*
 * Checks SdCardFileUtils rename and delete on files in internal storage. The rename runs with
 * SD-card access marked granted. The delete must remove the file's MediaStore row and no other.
 */
package cn.bralaro.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.ui.fragment.ShareTabTest;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdCardFileUtilsTest {
    /** With SD-card access granted, a download's temp file on internal storage still gets its name. */
    @Test
    public void renameWorksOutsideTheGrantedTree() throws Exception {
        // Marks SD-card access as granted. This is reset at the end because the preference
        // persists between tests.
        AppPreferences.setStorageFlag(true);
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File temp = new File(dir, "song.mp3.tmp");
        assertTrue(temp.createNewFile());
        assertTrue(SdCardFileUtils.renameFile(temp, new File(dir, "song.mp3")));
        assertTrue(new File(dir, "song.mp3").exists());
        AppPreferences.setStorageFlag(false); // the preferences object outlives this test
    }

    @Test
    public void deletingAFileRemovesOnlyItsOwnMediaStoreRow() throws Exception {
        // Registers ShareTabTest.Media under the "media" authority, so MediaStore Files URIs
        // resolve to it.
        Robolectric.setupContentProvider(ShareTabTest.Media.class, "media");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri files = MediaStore.Files.getContentUri("external");
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File song = new File(dir, "my_song.mp3"); // as a LIKE pattern, _ also matches the space below
        assertTrue(song.createNewFile());
        // One row for each name, but only my_song.mp3 exists on disk.
        for (File f : new File[]{song, new File(dir, "my song.mp3")}) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
            resolver.insert(files, v);
        }
        // true also removes the file's MediaStore row.
        assertTrue(SdCardFileUtils.deleteFile(song, true));
        try (Cursor rows = resolver.query(files, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            // The surviving row is the one whose path only a pattern match would confuse with the
            // deleted file, so the row was matched by exact path.
            assertEquals(new File(dir, "my song.mp3").getAbsolutePath(), rows.getString(0));
        }
    }
}
