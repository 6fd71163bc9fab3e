/*
 * Launches the app through AppLauncher against its StubServer, whose paths answer with canned
 * JSON, and follows what MainActivity does on start: the device id and favourite sync, the tab
 * layout, the "mid" download, the update check and the package broadcast receiver. setUp builds a
 * fresh launcher over a temporary folder. tearDown clears downloads, closes the launcher and drops
 * any Facebook token, so static state does not carry from one test to the next. Background work is
 * waited for with until, and the update test alone adds a fixed sleep.
 */
package cn.mellelio.ui;

import static in.xplayer.android.AppLauncher.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.bralaro.core.utils.app.InstalledAppCache;
import cn.mellelio.discover.DownloadManager;
import cn.mellelio.ui.fragment.DiscoverFragment;
import cn.mellelio.ui.fragment.PlayFragment;
import cn.mellelio.ui.fragment.ShareFragment;
import cn.mellelio.ui.workers.AudioLoader;
import com.facebook.AccessToken;
import in.xplayer.android.AppLauncher;
import in.xplayer.android.R;
import in.xplayer.stub.StubServer;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start from the launcher intent: splash, main screen, "mid" download, update check, package receiver. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The prefix of a successful API reply; each use appends the result object plus one closing
     * brace for the outer object.
     */
    private static final String OK = "{\"status\":{\"code\":0},\"result\":";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private AppLauncher launcher;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        launcher = new AppLauncher(tmp.getRoot());
        server = launcher.server;
    }

    @After
    public void tearDown() {
        DownloadManager.getInstance().clearAll();
        launcher.close();
        // AccessToken is process-wide static state; the first test logs in, so it is reset here
        // for the tests that run without a token.
        AccessToken.setCurrentAccessToken(null);
    }

    /** A finger dragged right by dx over the view, in small steps. */
    private static void drag(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        // With dx 300, the down is at x 10 and the ten moves land at 40, 70, ... 310, 10 ms apart;
        // the up at t+120 ends at 310.
        for (int i = 1; i <= 10; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10 + dx * i / 10, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10 + dx, 100, 0));
    }

    @Test
    public void launcherMakesDeviceIdSyncsFavouritesThenMainShowsFourTabsDiscoverFirst() throws Exception {
        // The token expires an hour ahead, so it counts as logged in and the launch asks
        // /fav/getownfavlist for the favourite list.
        AccessToken.setCurrentAccessToken(new AccessToken("t", "u", new Date(System.currentTimeMillis() + 3600_000)));
        server.put("/fav/getownfavlist", OK + "{\"favlist\":[{\"song\":\"Song\",\"filename\":\"Song\",\"album\":\"Al\","
                + "\"singer\":\"Sam\",\"size\":20,\"pics\":\"\",\"fileext\":\"mp3\"}]}}");
        MainActivity activity = launcher.start(null);
        // The favourite is cached under "song|singer", here "Song|Sam"; the wait also needs a
        // stored device id.
        until(() -> AudioLoader.favoriteCache.containsKey("Song|Sam") && !AppPreferences.getXDid().isEmpty());
        // The first child of the navigation bar holds one view per tab, and their texts give the
        // tab order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.bottom_navigation_bar)).getChildAt(0);
        String[] titles = new String[tabs.getChildCount()];
        for (int i = 0; i < titles.length; i++) titles[i] = ((TextView) tabs.getChildAt(i)).getText().toString();
        assertArrayEquals(new String[]{"Play", "Discover", "Share", "Account"}, titles);
        assertTrue(launcher.tab() instanceof DiscoverFragment);
        // On a settled start, the progress, discover-progress and search-result fragments are all
        // hidden.
        assertTrue(activity.progressFragment.isHidden() && activity.discoverProgressFragment.isHidden() && activity.searchResultsFragment.isHidden());
        tabs.getChildAt(2).performClick();
        assertTrue(launcher.tab() instanceof ShareFragment);
        tabs.getChildAt(1).performClick();
        assertTrue(launcher.tab() instanceof DiscoverFragment);
        drag(activity.findViewById(R.id.discoverPager), 300); // past Discover's first page
        // A drag to the right from Discover's first page leaves the tab, and the Play tab becomes
        // current.
        assertTrue(launcher.tab() instanceof PlayFragment);
    }

    @Test
    public void midExtraDownloadsThatSong() throws Exception {
        // The "mid" 42 in the launch intent leads to /music/dlmusic, whose reply points the
        // download at /s.mp3 on the same server; that file holds the four bytes "abcd", matching
        // size 4.
        server.put("/music/dlmusic", OK + "{\"downloadurl\":\"" + server.url() + "/s.mp3\",\"size\":4,\"fileext\":\"mp3\","
                + "\"filename\":\"Song\",\"song\":\"Song\",\"album\":\"Al\",\"singer\":\"Sam\"}}");
        server.putFile("/s.mp3", "abcd".getBytes());
        launcher.start(new Intent().putExtra("mid", 42));
        // The target path is the "audio" folder plus filename and fileext, so "Song" and "mp3"
        // give Song.mp3.
        File song = new File(BackgroundTaskManager.getInstance().getFilePath("audio", "Song.mp3"));
        until(song::exists);
        assertArrayEquals("abcd".getBytes(), Files.readAllBytes(song.toPath()));
    }

    private long updateChecks() {
        // Counts requests to /y, the path the update check hits; each launch should make one.
        return server.requests().stream().filter(r -> r.path.equals("/y")).count();
    }

    @Test
    public void onlyANewerVersionOnTheServerBringsTheUpdateDialog() throws Exception {
        // With versioncode 1 no dialog may appear; the sleep and idle give a late dialog time to
        // show before asserting that there is none.
        server.put("/y", "{\"url\":\"" + server.url() + "/x.apk\",\"md5\":\"ab\",\"versioncode\":1,\"versionname\":\"1.0\"}");
        launcher.start(null);
        until(() -> updateChecks() == 1);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        // The first main screen is destroyed before the relaunch, so the second launch runs its
        // own check against the new reply.
        launcher.main.destroy();
        server.put("/y", "{\"url\":\"" + server.url() + "/x.apk\",\"md5\":\"ab\",\"versioncode\":2,\"versionname\":\"2.0\"}");
        launcher.start(null);
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The message is update_content formatted with the reply's versionname, "2.0".
        assertEquals(launcher.app.getString(R.string.update_content, "2.0"), message.getText().toString());
    }

    @Test
    public void acceptingAnUpdateWhoseApkIsMissingClosesTheProgressDialog() throws Exception {
        server.put("/y", "{\"url\":\"" + server.url() + "/x.apk\",\"md5\":\"ab\",\"versioncode\":2,\"versionname\":\"2.0\"}");
        launcher.start(null); // no /x.apk on the server: 404
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the click's posted work run; the newest dialog is then the download-progress
        // dialog, recognised by its progress bar.
        AppLauncher.idle();
        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.findViewById(R.id.new_version_download_pb) != null);
        // The apk is requested, gets a 404, and the progress dialog must close after that failure
        // instead of staying up.
        until(() -> server.requests().stream().anyMatch(r -> r.path.equals("/x.apk")) && !progress.isShowing());
    }

    @Test
    public void packageReceiverAddsAndRemovesInstalledApps() {
        launcher.start(null);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.app";
        info.versionCode = 7;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // The package is registered with the shadow PackageManager before the broadcast, so the
        // receiver can read versionCode 7 when ACTION_PACKAGE_ADDED arrives.
        shadowOf(launcher.app.getPackageManager()).installPackage(info);
        launcher.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app")));
        shadowOf(Looper.getMainLooper()).idle();
        // True for 7 and false for 8 shows the cache holds exactly version 7.
        assertTrue(InstalledAppCache.hasVersionAtLeast("com.example.app", 7));
        assertFalse(InstalledAppCache.hasVersionAtLeast("com.example.app", 8));
        // The removal broadcast must drop the entry entirely, not just its version.
        launcher.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.app")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(InstalledAppCache.containsApp("com.example.app"));
    }
}
