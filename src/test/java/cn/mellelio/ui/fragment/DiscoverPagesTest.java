/*
 * Shows Discover fragments in a bare FragmentActivity and drives their WebViews by calling the
 * client, chrome client and JavaScript bridge methods that WebView would call. setUp turns the
 * m_can_down switch on and points saves at a temporary folder, so by default the pager includes
 * the hot pages and videos land where awaitVideo looks. tearDown clears DownloadManager, destroys
 * the activity and drains the main looper before it closes the server.
 */
package cn.mellelio.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.mellelio.discover.DownloadManager;
import cn.mellelio.event.LoadHotEvent;
import cn.mellelio.ui.Youtube;
import de.greenrobot.event.EventBus;
import in.xplayer.android.AppLauncher;
import in.xplayer.android.TestState;
import in.xplayer.stub.StubServer;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

/** The Discover pager and its web pages on pages of the stand-in server, WebView callbacks called as WebView would. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverPagesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        AppPreferences.setSavePosition(tmp.getRoot().getPath());
        // With the switch on, the pager is built with the hot pages; the first test turns it off
        // to get the shorter pager.
        AppPreferences.putBooleanPref("m_can_down", true);
        // Gives the temporary folder nonzero block counts through the StatFs shadow.
        ShadowStatFs.registerStats(tmp.getRoot(), 1000, 1000, 1000);
        server = StubServer.startForApp();
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        DownloadManager.getInstance().clearAll();
        controller.destroy(); // the pages leave the EventBus
        for (int i = 0; i < 30; i++, Thread.sleep(10)) { // the worker's last events: EventBus's main poster must not keep a dropped message
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.close();
    }

    private <T extends Fragment> T show(T fragment) {
        // commitNow, so the fragment's views exist when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static File awaitVideo(String name) throws Exception {
        File f = new File(BackgroundTaskManager.getInstance().getFilePath("video", name));
        AppLauncher.until(f::exists);
        return f;
    }

    /**
     * Joins every page title with a trailing '|', so equal strings mean the same titles in the
     * same order.
     */
    private static String titles(DiscoverFragment discover) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < discover.pagerAdapter.getCount(); i++) s.append(discover.pagerAdapter.getPageTitle(i)).append('|');
        return s.toString();
    }

    @Test
    public void pagerShowsTheHotPagesWhenTheSwitchIsOnOrLoadHotArrives() {
        // Built while the switch is still on.
        String hot = titles(show(new DiscoverFragment()));
        AppPreferences.putBooleanPref("m_can_down", false);
        DiscoverFragment discover = show(new DiscoverFragment());
        String plain = titles(discover);
        // LoadHotEvent reaches the pager that is already built, which then matches the one built
        // with the switch on.
        EventBus.getDefault().post(new LoadHotEvent());
        shadowOf(Looper.getMainLooper()).idle();
        // split drops the trailing empty piece, so 3 is the page count.
        assertEquals(3, plain.split("\\|").length);
        assertEquals(hot, titles(discover));
        // Index 4 exists only in the longer pager.
        assertTrue(discover.pagerAdapter.getFragment(4) instanceof DiscoverHotMusicFragment);
    }

    @Test
    public void fullProgressBeforeAnyUrlHidesTheWaitOnYoutubeAndFacebook() {
        DiscoverYoutubeFragment youtube = show(new DiscoverYoutubeFragment());
        // No URL has loaded yet; the check is that progress 100 alone hides the wait layout.
        assertNull(youtube.video_web_view.getUrl());
        shadowOf(youtube.video_web_view).getWebChromeClient().onProgressChanged(youtube.video_web_view, 100);
        assertEquals(View.GONE, youtube.top_video_wait_layout.getVisibility());
        DiscoverFacebookFragment facebook = show(new DiscoverFacebookFragment());
        assertNull(facebook.webView.getUrl());
        shadowOf(facebook.webView).getWebChromeClient().onProgressChanged(facebook.webView, 100);
        assertEquals(View.GONE, facebook.waitLayout.getVisibility());
    }

    @Test
    public void facebookVideoPostDownloadsOnceAndStartVideoOpensTheYoutubeScreen() throws Exception {
        server.putFile("/fb.mp4", new byte[] {4, 5});
        DiscoverFacebookFragment page = show(new DiscoverFacebookFragment());
        // Loads the home page, which the assertion shows is rewritten to the server root.
        page.reloadHome(true);
        WebView web = page.webView;
        assertEquals(server.url() + "/", shadowOf(web).getLastLoadedUrl());
        // Finishing the page load injects the download buttons' script as a javascript: URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, server.url() + "/");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:var mrgVide=")); // the download buttons
        // The fragment registers itself as the "Youtube" JavaScript interface, so its methods are
        // what page script calls.
        DiscoverFacebookFragment bridge = (DiscoverFacebookFragment) shadowOf(web).getJavascriptInterface("Youtube");
        String post = "{\"src\":\"" + server.url() + "/fb.mp4\",\"id\":\"123\"}";
        bridge.facebookDownloadVideo(post); // what a button's click sends
        // The file is named from the post's id, 123.mp4, and holds the served bytes.
        assertArrayEquals(new byte[] {4, 5}, Files.readAllBytes(awaitVideo("123.mp4").toPath()));
        // Clearing the queue leaves the saved file in place, so the second call finds it on disk.
        DownloadManager.getInstance().clearAll();
        bridge.facebookDownloadVideo(post);
        assertTrue(DownloadManager.getInstance().getItems().isEmpty()); // already saved: not fetched again
        // The first call's fetch of /fb.mp4 is the only request the server saw.
        assertEquals(1, server.requests().size());

        // startVideo takes JSON with a url and a title and starts the Youtube screen with that url
        // as loadUrl.
        bridge.startVideo("{\"url\":\"" + server.url() + "/w.mp4\",\"title\":\"W\"}");
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Youtube.class.getName(), play.getComponent().getClassName());
        assertEquals(server.url() + "/w.mp4", play.getStringExtra("loadUrl"));
    }
}

