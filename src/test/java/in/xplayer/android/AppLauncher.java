package in.xplayer.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.service.XPlayerService;
import cn.mellelio.ui.MainActivity;
import cn.mellelio.ui.SplashActivity;
import in.xplayer.stub.StubServer;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Starts the app as its host does, for the job tests: the stand-in web services on loopback (the
 * xplayer.server setting), XPlayerService bound as the system would bind it, then the launcher
 * intent through SplashActivity to MainActivity.
 */
public final class AppLauncher implements Closeable {
    public final Application app = RuntimeEnvironment.getApplication();
    public final StubServer server;
    public ActivityController<MainActivity> main;
    private final ServiceController<XPlayerService> service;

    /** Downloads and received files go under saveDir. */
    public AppLauncher(File saveDir) throws Exception {
        TestState.reset();
        AppPreferences.setSavePosition(saveDir.getPath());
        ShadowStatFs.registerStats(saveDir, 1000, 1000, 1000);
        server = StubServer.startForApp();
        service = Robolectric.buildService(XPlayerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XPlayerService.class), service.get().onBind(new Intent()));
        waitForPort(true); // the service's web server (close() waits for it to stop, so the next test's can bind)
    }

    /** The launcher intent, with extras the caller puts in, through the splash to the main screen. */
    public MainActivity start(Intent extras) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        if (extras != null) launch.putExtras(extras);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        idle();
        return main.get();
    }

    /** Taps bottom tab i (0 Play, 1 Discover, 2 Share, 3 Account) and returns the page shown. */
    public Fragment selectTab(int i) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.get().findViewById(R.id.bottom_navigation_bar)).getChildAt(0);
        tabs.getChildAt(i).performClick();
        return tab();
    }

    public Fragment tab() {
        idle();
        return main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, for work on background threads; fails after about 5 s. */
    public static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    @Override
    public void close() {
        if (main != null) main.pause().stop().destroy();
        service.destroy();
        server.close();
        try {
            waitForPort(false);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Waits up to 5 s for port 22344 to accept connections (up) or to refuse them. */
    public static boolean waitForPort(boolean up) throws InterruptedException {
        for (int i = 0; i < 50; i++, Thread.sleep(100)) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", 22344), 200);
                if (up) return true;
            } catch (IOException e) {
                if (!up) return true;
            }
        }
        return false;
    }
}
