/*
 * Installs a package in Robolectric's PackageManager and then calls AppContext.init, which starts
 * InstalledAppCache filling on another thread. The test polls until the package shows up, then
 * checks the version comparison.
 */
package cn.bralaro.core.utils.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.content.pm.PackageInfo;
import cn.bralaro.core.AppContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start fills the cache from PackageManager on its own thread. */
@RunWith(RobolectricTestRunner.class)
public class InstalledAppCacheTest {
    @Test
    public void startFillsCacheFromPackageManager() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        info.versionCode = 5;
        // The package is installed before init, so the fill can see it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        AppContext.init(RuntimeEnvironment.getApplication());
        // Polls for up to 100 × 20 ms = 2 s while the fill runs on its own thread.
        for (int i = 0; i < 100 && !InstalledAppCache.containsApp("com.whatsapp"); i++) Thread.sleep(20);
        assertTrue(InstalledAppCache.containsApp("com.whatsapp"));
        assertTrue(InstalledAppCache.hasVersionAtLeast("com.whatsapp", 5));
        // Version 5 counts as at least 5 but not at least 6, so the bound is inclusive.
        assertFalse(InstalledAppCache.hasVersionAtLeast("com.whatsapp", 6));
    }
}
