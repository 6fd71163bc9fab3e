package cn.bralaro.core.utils;

import static org.junit.Assert.assertTrue;
import cn.bralaro.core.prefs.AppPreferences;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdCardFileUtilsTest {
    /** With SD-card access granted, a download's temp file on internal storage still gets its name. */
    @Test
    public void renameWorksOutsideTheGrantedTree() throws Exception {
        AppPreferences.setStorageFlag(true);
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File temp = new File(dir, "song.mp3.tmp");
        assertTrue(temp.createNewFile());
        assertTrue(SdCardFileUtils.renameFile(temp, new File(dir, "song.mp3")));
        assertTrue(new File(dir, "song.mp3").exists());
        AppPreferences.setStorageFlag(false); // the preferences object outlives this test
    }
}
