/*
 * Checks that MimeTypes.getCategoryId picks a drawable from a file's extension, and for
 * FileInfo.create from its second argument. This covers the peer picture that a loader shows as a
 * plain resource.
 */
package cn.bralaro.core.mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import in.xplayer.android.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Path → category → placeholder drawable, including the peer pictures AvatarItem asks for. */
@RunWith(RobolectricTestRunner.class)
public class MimeTypesTest {
    @Test
    public void categoryGivesItsDrawable() {
        // The extension is matched without regard to case: MKV maps to the video drawable.
        assertEquals(R.drawable.cx_ic_type_video, MimeTypes.getCategoryId(new FileInfo("/sd/Movies/a.MKV")));
        // Only the last extension counts: "x.tar.flac" is music.
        assertEquals(R.drawable.cx_ic_type_music, MimeTypes.getCategoryId(new FileInfo("x.tar.flac")));
        FileInfo pc = FileInfo.create("PC-1", "history_pc_photo");
        assertFalse(pc.isExtra()); // so the loader sets the resource directly
        assertEquals(R.drawable.cx_ic_person_default, MimeTypes.getCategoryId(pc));
        // The first argument here is a plain name with no extension, so the category comes from
        // "discover_photo" alone.
        assertEquals(R.drawable.cx_ic_type_browser, MimeTypes.getCategoryId(FileInfo.create("Discover20160831112755", "discover_photo")));
    }
}
