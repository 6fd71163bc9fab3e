/*
 * Checks that BackgroundTaskManager builds file paths as the save position, then the app folder,
 * then the category, then the name, and that openFile appends or truncates. Each test sets the
 * save position first, because the preference and the manager are shared singletons.
 */
package cn.bralaro.core.storage;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import cn.bralaro.core.prefs.AppPreferences;
import java.io.File;
import java.io.OutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskManagerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Shared instance. Its paths follow whatever save position is set at the time of the call.
     */
    private final BackgroundTaskManager m = BackgroundTaskManager.getInstance();

    @Test
    public void filesGoToCategoryFolderOfSaveLocation() {
        // An empty save position falls back to the external storage directory.
        AppPreferences.setSavePosition("");
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/XPlayer/audio/a.mp3",
                m.getFilePath("audio", "a.mp3"));
        // Any other save position is used as the root unchanged.
        AppPreferences.setSavePosition("/storage/ABCD-1234");
        assertEquals("/storage/ABCD-1234/XPlayer/video/b.mp4", m.getSavePath("video", "b.mp4"));
    }

    @Test
    public void openFileAppendsAndStatusSeesDownloadedFile() throws Exception {
        AppPreferences.setSavePosition(tmp.getRoot().getPath());
        // -1 while the file does not exist yet.
        assertEquals(-1, m.getStatus("audio", "a.mp3"));
        write(m.getFile("audio", "a.mp3"), "ab");
        // With true, "c" is appended after "ab", giving 3 bytes. A file that exists then reports
        // status 2.
        write(m.openFile(m.getFilePath("audio", "a.mp3"), true), "c");
        assertEquals(2, m.getStatus("audio", "a.mp3"));
        assertEquals(3, new File(m.getFilePath("audio", "a.mp3")).length());
        // With false, the file is truncated, so only "d" remains.
        write(m.openFile(m.getFilePath("audio", "a.mp3"), false), "d");
        assertEquals(1, new File(m.getFilePath("audio", "a.mp3")).length());
    }

    /**
     * Closes the stream so the bytes are on disk before any length check.
     */
    private static void write(FileStream fs, String s) throws Exception {
        OutputStream out = fs.getOutputStream();
        out.write(s.getBytes());
        out.close();
    }
}
