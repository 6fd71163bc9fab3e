/*
 * Checks the intents ApkInstaller starts: view a package archive to install, delete a package to
 * uninstall, and launch an app's launcher activity only when one resolves. Robolectric's
 * ShadowApplication records each started activity, and getNextStartedActivity takes them out in
 * order.
 */
package cn.bralaro.core.utils.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ApkInstallerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadow = Shadows.shadowOf(app);

    @Test
    public void installAndUninstallOpenTheSystemScreens() {
        ApkInstaller.install(app, "/sdcard/x.apk");
        Intent i = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("application/vnd.android.package-archive", i.getType());
        assertEquals("file:///sdcard/x.apk", i.getDataString());
        // The package name is sent as a package: URI.
        ApkInstaller.uninstall(app, "com.other");
        i = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, i.getAction());
        assertEquals("package:com.other", i.getDataString());
    }

    @Test
    public void launchAppStartsLauncherActivityOnlyWhenThereIsOne() {
        // With no matching launcher activity nothing starts, and no exception is thrown either.
        ApkInstaller.launchApp(app, "com.missing");
        assertNull(shadow.getNextStartedActivity());
        ComponentName c = new ComponentName("com.other", "com.other.Main");
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registers an activity with a MAIN/LAUNCHER filter, so resolving com.other's launcher
        // intent finds it.
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, f);
        ApkInstaller.launchApp(app, "com.other");
        assertEquals(c, shadow.getNextStartedActivity().getComponent());
    }
}
