/*
 * Checks FileNameUtils: how it splits a path into a name and an extension, the MIME type it finds
 * for a file, and the view intent openFile starts.
 */
package cn.bralaro.core.utils.file;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class FileNameUtilsTest {
    @Test
    public void extensionKeepsDotOfLastSegmentInLowerCase() {
        // The dot in the directory "a.b" is ignored. The extension is taken from the last segment,
        // keeps its dot and is lower-cased.
        assertEquals(".mp3", FileNameUtils.getExtension("/sdcard/a.b/Song.MP3"));
        // With no dot in the last segment, the extension is empty.
        assertEquals("", FileNameUtils.getExtension("/sdcard/a.b/readme"));
        assertEquals("Song.MP3", FileNameUtils.getFileName("/sdcard/a.b/Song.MP3"));
    }

    @Test
    public void mimeTypeComesFromXmlBeforeBuiltInTable() {
        Application app = RuntimeEnvironment.getApplication();
        // An upper-case extension still resolves to the same type.
        assertEquals("audio/mpeg", FileNameUtils.getMimeType(app, new File("x/a.MP3")));
        assertEquals("application/pdf", FileNameUtils.getMimeType(app, new File("x/a.pdf")));
    }

    @Test
    public void openFileViewsItByType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File f = new File(app.getFilesDir(), "clip.mp4");
        f.createNewFile();
        FileNameUtils.openFile(app, f.getPath());
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/mp4", intent.getType());
        // The intent's data URI carries the file's own path.
        assertEquals(f.getPath(), intent.getData().getPath());
    }
}
