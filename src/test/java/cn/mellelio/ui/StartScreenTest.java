/*
 * Launches whatever activity the manifest names for the launcher intent, with an AppLauncher
 * environment open throughout. It renders that first screen to a PNG. It then advances the main
 * looper two seconds, builds the activity the first screen started, and renders that to a second
 * PNG. The files go beside the resource apk, whose path comes from the test config on the
 * classpath.
 */
package cn.mellelio.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import in.xplayer.android.AppLauncher;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Properties;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host does: the manifest's launcher activity from the launcher intent, with
 * the stand-in server running, and saves the first screen to &lt;build dir&gt;/first-screen.png and the
 * main screen that follows it to main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void launcherIntentShowsTheFirstScreen() throws Exception {
        // try-with-resources closes the launcher even if a step throws.
        try (AppLauncher app = new AppLauncher(tmp.getRoot())) {
            Intent launch = app.app.getPackageManager().getLaunchIntentForPackage(app.app.getPackageName());
            // The class comes from the launch intent, so the test follows whatever the manifest
            // declares instead of naming an activity.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> first = Robolectric.buildActivity(launcher, launch).setup();
            save(first.get(), "first-screen.png");
            // idleFor moves the looper clock ahead two seconds and runs the delayed posts due by
            // then, which is when the first screen is expected to have started the next one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(first.get()).getNextStartedActivity();
            ActivityController<? extends Activity> main = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            save(main.get(), "main-screen.png");
            main.destroy();
        }
    }

    private void save(Activity activity, String name) throws Exception {
        // Runs pending main-looper work first so the drawing reflects it.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes this a real bitmap; a decor view of zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        Properties config = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        // The PNG goes in the directory that holds the resource apk named by android_resource_apk.
        File png = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A non-empty file is the only check on the image.
        assertTrue(png.length() > 0);
    }
}
