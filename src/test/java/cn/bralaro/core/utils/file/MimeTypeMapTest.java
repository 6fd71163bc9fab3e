/*
 * One sentence: MimeTypeMap.getMimeTypeOfFile maps a file's last extension, in any case, to a MIME
 * type, and to an empty string when the extension is unknown.
 */
package cn.bralaro.core.utils.file;

import static org.junit.Assert.assertEquals;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Extension → MIME type as SdCardFileUtils asks when it creates documents. */
@RunWith(RobolectricTestRunner.class)
public class MimeTypeMapTest {
    @Test
    public void mimeTypeFromFileName() {
        // Gives "audio/mp3", which is not the "audio/mpeg" that FileNameUtils.getMimeType returns.
        assertEquals("audio/mp3", MimeTypeMap.getMimeTypeOfFile(new File("/sd/Music/Song.MP3")));
        assertEquals("application/vnd.android.package-archive", MimeTypeMap.getMimeTypeOfFile(new File("a.b.apk")));
        // An unknown extension yields "", not null.
        assertEquals("", MimeTypeMap.getMimeTypeOfFile(new File("notes.unknown")));
    }
}
