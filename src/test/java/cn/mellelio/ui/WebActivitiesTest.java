/*
 * Drives the Youtube and MusicDownloadActivity screens against pages held by a StubServer, calling
 * the WebView client callbacks by hand through Robolectric shadows. Each test opens one screen
 * with open(), which stores the controller that tearDown destroys, so a test calls open() once
 * before it ends. Downloads go to a temporary folder set as the save position, and awaitFile polls
 * until the expected file appears there. putWatchPage is public and static so other tests can
 * serve the same watch page from their own server.
 */
package cn.mellelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.mellelio.discover.DownloadManager;
import cn.mellelio.ui.download.DiscoverAudioItem;
import in.xplayer.android.AppLauncher;
import in.xplayer.android.R;
import in.xplayer.stub.StubServer;
import java.io.File;
import java.net.URLEncoder;
import java.util.concurrent.CountDownLatch;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import in.xplayer.android.TestState;

/** The Youtube and music-site screens on pages of the stand-in server, WebView callbacks called as WebView would. */
@RunWith(RobolectricTestRunner.class)
public class WebActivitiesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    /**
     * Set only by open(); tearDown destroys it.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        // Points downloads at the temporary folder so each test starts with an empty save
        // location.
        AppPreferences.setSavePosition(tmp.getRoot().getPath());
        // Gives that folder block counts (1000 total, free and available) through the StatFs
        // shadow, so space queries on it return nonzero figures.
        ShadowStatFs.registerStats(tmp.getRoot(), 1000, 1000, 1000);
        server = StubServer.startForApp();
    }

    @After
    public void tearDown() {
        controller.destroy();
        // Clears the DownloadManager singleton so items queued in one test are not seen by the
        // next.
        DownloadManager.getInstance().clearAll();
        server.close();
    }

    private WebView open(Class<? extends Activity> type, String url) {
        // Passes the page as the "loadUrl" extra and a title as "title"; setup() takes the
        // activity through create, start and resume, so the WebView has already been asked to load
        // when this returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("loadUrl", url).putExtra("title", "T");
        controller = Robolectric.buildActivity(type, intent).setup();
        // Both screens keep their WebView under the same id, top_youtube_webview.
        return (WebView) controller.get().findViewById(R.id.top_youtube_webview);
    }

    private static File awaitFile(String kind, String name) throws Exception {
        File f = new File(BackgroundTaskManager.getInstance().getFilePath(kind, name));
        // AppLauncher.until repeats the check until it holds, as the file only appears some time
        // after the click or link that started the download.
        AppLauncher.until(f::exists);
        return f;
    }

    /** The watch page of video abc, "Clip": a webm stream (sig W) and a 3-byte mp4 stream (sig S, at /v.mp4?id=1). */
    public static void putWatchPage(StubServer server) throws Exception {
        // Each stream entry is a set of form-encoded key=value pairs, and entries are joined by
        // commas; the url values are URL-encoded so that their own '?', '=' and '&' do not split
        // the entry.
        String streams = "itag=43&type=video%2Fwebm&url=" + URLEncoder.encode(server.url() + "/v.webm", "UTF-8") + "&sig=W,"
                + "itag=18&type=video%2Fmp4&url=" + URLEncoder.encode(server.url() + "/v.mp4?id=1", "UTF-8") + "&sig=S";
        // The page embeds ytplayer.config with the video id, the title, the stream map and an
        // empty adaptive_fmts list, and names /p.js as the player script.
        server.put("/watch", "<script>var ytplayer = {};\nytplayer.config = {\"args\":{\"video_id\":\"abc\",\"title\":\"Clip\","
                + "\"url_encoded_fmt_stream_map\":\"" + streams + "\",\"adaptive_fmts\":\"\"},\"assets\":{\"js\":\"/p.js\"}};\n</script>");
        // Only the mp4 stream's file is served; its 3 bytes are what the download test measures.
        server.putFile("/v.mp4", new byte[] {1, 2, 3});
    }

    @Test
    public void watchPageParsesFormatsAndDownloadsTheChosenMp4() throws Exception {
        putWatchPage(server);
        WebView web = open(Youtube.class, "https://m.youtube.com/watch?v=abc");
        // The page URL's host is replaced by the server's, keeping the /watch path and the v=abc
        // query.
        assertEquals(server.url() + "/watch?v=abc", shadowOf(web).getLastLoadedUrl());
        // Firing the page-load callbacks lets the screen read the loaded page before the download
        // button is pressed.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        controller.get().findViewById(R.id.fab).performClick();
        // The chooser is shown asynchronously, so the loop waits for an AlertDialog that is
        // actually showing.
        AppLauncher.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, chooser.getListView().getAdapter().getCount()); // the webm stream is not offered
        // Picking row 0 downloads the mp4 stream under the video's title, as Clip.mp4.
        chooser.getListView().performItemClick(null, 0, 0);
        assertEquals(3, awaitFile("video", "Clip.mp4").length());
        // Request 0 is the watch page, so index 1 is the file download; the stream's sig S arrives
        // as the signature parameter after its own id=1.
        assertEquals("id=1&signature=S", server.requests().get(1).query); // the chosen stream, signed
    }

    @Test
    public void musicSiteLinkQueuesTheSongAndOtherLinksBrowse() throws Exception {
        CountDownLatch gate = new CountDownLatch(1); // the song stays queued until checked
        // hold() keeps the response to this path back until the latch is counted down.
        server.putFile("/dl/My%20Tune.mp3", new byte[] {7, 7}).hold("/dl/My%20Tune.mp3", gate);
        WebView web = open(MusicDownloadActivity.class, "http://www.flvto.biz/");
        // Here too the host is replaced, leaving only the root path.
        assertEquals(server.url() + "/", shadowOf(web).getLastLoadedUrl());
        // A plain page link is loaded in the WebView rather than queued, as the next two
        // assertions check.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/top.html");
        assertEquals(server.url() + "/top.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(DownloadManager.getInstance().getItems().isEmpty());
        // The song link is queued as a download instead of being loaded.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/dl/My%20Tune.mp3");
        // The item is keyed by the decoded file name; its songName drops the .mp3 extension, and
        // its name field holds the kind, "audio".
        DiscoverAudioItem item = DownloadManager.getInstance().getItem("My Tune.mp3");
        assertEquals("My Tune", item == null ? null : item.songName);
        assertEquals("audio", item.name);
        // Releasing the gate lets the 2-byte body reach the audio folder.
        gate.countDown();
        assertEquals(2, awaitFile("audio", "My Tune.mp3").length());
    }
}
