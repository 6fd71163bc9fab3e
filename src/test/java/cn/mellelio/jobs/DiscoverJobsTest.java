/*
 * Exercises each Discover pager page from a full launch. setUp registers a config reply that turns
 * the hot pages on with hotm_limit 2; start() opens the app on the Discover tab and waits for all
 * six pages; page(i) taps a tab and returns the pager's fragment. Web pages are driven by calling
 * the WebView's client, chrome client and JavaScript bridge through Robolectric shadows, and
 * downloads go through DownloadManager into the temporary folder; tearDown empties the manager
 * before closing the server. By index the pages are: 0 YouTube, 1 Facebook, 2 injoy, 3 hot video,
 * 4 hot music, 5 music sites.
 */
package cn.mellelio.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.mellelio.adapter.PagerFragmentAdapter;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.discover.DownloadManager;
import cn.mellelio.discover.DownloadManagerTest;
import cn.mellelio.ui.MusicDownloadActivity;
import cn.mellelio.ui.WebActivitiesTest;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.ui.fragment.DiscoverFacebookFragment;
import cn.mellelio.ui.fragment.DiscoverFragment;
import cn.mellelio.ui.fragment.DiscoverHotMusicFragment;
import in.xplayer.android.AppLauncher;
import in.xplayer.android.R;
import in.xplayer.stub.StubServer;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Discover jobs (J20-J26), each from the launcher intent through the Discover tab and its pager pages. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverJobsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private AppLauncher app;
    private StubServer server;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        app = new AppLauncher(tmp.getRoot());
        // hotm_limit 2 caps the hot-music chart at two list pages, which j25 asserts.
        server = app.server.put("/config/getconfig", "{\"m_can_down\":true,\"hotm_limit\":2}");
        Robolectric.setupContentProvider(DownloadManagerTest.MediaStore.class, "media"); // cancel deletes through it
    }

    @After
    public void tearDown() throws Exception {
        // The manager is a shared instance, so it is emptied before the server closes, leaving no
        // items for the next test.
        DownloadManager.getInstance().clearAll();
        app.close();
        // About 300 ms of idling in 30 rounds runs main-thread events that the download worker
        // posts late; a single idle could miss them.
        for (int i = 0; i < 30; i++, Thread.sleep(10)) AppLauncher.idle(); // the worker's last main-thread events
    }

    /** Starts the app with the config switch as stored before; Discover is the tab shown first. */
    private void start(boolean hotStored) throws Exception {
        // start(false) makes the six pages depend only on the config fetched at launch.
        AppPreferences.putBooleanPref("m_can_down", hotStored);
        app.start(null);
        Fragment discover = app.tab();
        assertTrue(discover instanceof DiscoverFragment);
        pager = discover.getView().findViewById(R.id.discoverPager);
        AppLauncher.until(() -> pager.getAdapter().getCount() == 6); // the config fetched at start turns the hot pages on
    }

    /** Taps the Discover tab strip's tab i and returns the pager page shown. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T page(int i) {
        // Child 0 of the TabLayout holds the tab views; the assert checks that the tap really
        // moved the pager before its fragment is returned.
        TabLayout tabs = app.tab().getView().findViewById(R.id.discover_tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
        AppLauncher.idle();
        assertEquals(i, pager.getCurrentItem());
        return (T) ((PagerFragmentAdapter) pager.getAdapter()).getFragment(i);
    }

    /** The page's WebView once its first page (lazily, on a worker thread) is asked for. */
    private WebView web(Fragment page, int id) throws Exception {
        WebView web = page.getView().findViewById(id);
        // Pages load lazily on a worker thread, so this waits for the first URL, which must come
        // from the launcher's server.
        AppLauncher.until(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.url()));
        return web;
    }

    private static File saved(String kind, String name) {
        return new File(BackgroundTaskManager.getInstance().getFilePath(kind, name));
    }

    private long count(String path) {
        return server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    /** Lays the list out tall enough for every row and returns the view id of row position. */
    private static View row(RecyclerView list, int position, int id) {
        // Idles first so pending adapter updates are applied; 20,000 pixels of height then lay out
        // every row of these lists, and id 0 asks for the row view itself.
        AppLauncher.idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? row : row.findViewById(id);
    }

    @Test
    public void j20YoutubeWatchPageFormatsParsedAndTheChosenMp4Downloaded() throws Exception {
        WebActivitiesTest.putWatchPage(server);
        start(true);
        Fragment youtube = page(0);
        WebView web = web(youtube, R.id.youtube_video_webview);
        // Sending the watch URL through the client acts as a video tap, and progress 100 marks the
        // page loaded; together they enable the download button.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/watch?v=abc"); // a video tapped
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        View fab = youtube.getView().findViewById(R.id.fabTap);
        assertTrue(fab.isShown() && fab.isEnabled());
        fab.performClick();
        AppLauncher.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The watch page's formats are parsed and only the mp4 one is listed; choosing it saves
        // Clip.mp4, 3 bytes, fetched with the query that format carries.
        assertEquals(1, chooser.getListView().getAdapter().getCount()); // only the mp4 is offered
        chooser.getListView().performItemClick(null, 0, 0);
        AppLauncher.until(() -> saved("video", "Clip.mp4").exists());
        assertEquals(3, saved("video", "Clip.mp4").length());
        assertEquals("id=1&signature=S", server.requests().stream().filter(r -> r.path.equals("/v.mp4")).findFirst().get().query);
    }

    @Test
    public void j20YoutubeWatchPageThatCannotBeReadClosesTheWaitDialog() throws Exception {
        start(true); // no /watch on the stand-in: 404
        Fragment youtube = page(0);
        WebView web = web(youtube, R.id.youtube_video_webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/watch?v=abc");
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        youtube.getView().findViewById(R.id.fabTap).performClick();
        // A progress dialog shows while the watch page is fetched, and after the one failed fetch
        // it must be dismissed rather than left on screen.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog && wait.isShowing());
        AppLauncher.until(() -> count("/watch") == 1 && !wait.isShowing());
    }

    @Test
    public void j21FacebookDownloadButtonOnAVideoPostDownloadsIt() throws Exception {
        server.putFile("/fb.mp4", new byte[] {4, 5});
        start(true);
        Fragment facebook = page(1);
        WebView web = web(facebook, R.id.facebook_video_webview);
        // The page starts at the server root; a link to another site goes to an outside activity
        // while the WebView stays on the bridge page.
        assertEquals(server.url() + "/", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/post"); // a link to another site
        assertEquals(server.url() + "/", shadowOf(web).getLastLoadedUrl()); // stays off the page with the bridge
        assertEquals(Uri.parse("https://example.com/post"), shadowOf(app.main.get()).getNextStartedActivity().getData()); // the browser
        shadowOf(web).getWebViewClient().onPageFinished(web, server.url() + "/");
        // Finishing the page injects a script that adds the download buttons.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:var mrgVide=")); // the download buttons
        // The fragment itself is registered as the JavaScript interface named Youtube; calling it
        // directly acts as a button tap and saves the src as id plus .mp4.
        DiscoverFacebookFragment bridge = (DiscoverFacebookFragment) shadowOf(web).getJavascriptInterface("Youtube");
        bridge.facebookDownloadVideo("{\"src\":\"" + server.url() + "/fb.mp4\",\"id\":\"123\"}"); // a button tapped
        AppLauncher.until(() -> saved("video", "123.mp4").exists());
        assertArrayEquals(new byte[] {4, 5}, Files.readAllBytes(saved("video", "123.mp4").toPath()));
    }

    @Test
    public void j22InjoyMp4LinkBecomesADownloadAndAPageLinkBrowses() throws Exception {
        server.putFile("/v/clip.mp4", new byte[] {6});
        start(true);
        WebView web = web(page(2), R.id.injoy_video_webview);
        // An mp4 link is not loaded but downloaded under its last path segment, while any other
        // link loads in the WebView.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.url() + "/h5/index.html?channel="));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/v/clip.mp4");
        AppLauncher.until(() -> saved("video", "clip.mp4").exists());
        assertEquals(1, saved("video", "clip.mp4").length());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/h5/next.html");
        assertEquals(server.url() + "/h5/next.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void j23HotVideoBridgeDownloadIsReportedToThePageThenPlays() throws Exception {
        server.putFile("/hv.mp4", new byte[16]); // playVideo takes files over 10 bytes
        start(true);
        WebView web = web(page(3), R.id.top_video_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.url() + "/video-list/views/index.html"));
        // A bridge request is a prompt whose message is this URL template, with %s replaced by the
        // method name and the query holding the JSON arguments.
        String ask = "scxender://SCJSBridge/%s?{\"code\":\"h1\",\"url\":\"" + server.url() + "/hv.mp4\",\"name\":\"hv\",\"size\":1,\"htattname\":\"hv.mp4\"}";
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "", String.format(ask, "downloadVideo"), "", new JsPromptResult(r -> { }));
        AppLauncher.until(() -> shadowOf(web).getLastLoadedUrl().contains("videoDownSucc"));
        // Success is reported back by loading a fireEvent script that carries the request's code,
        // h1.
        assertEquals("javascript:Cambridge.fireEvent('videoDownSucc',{\"code\":\"h1\"},'h1');", shadowOf(web).getLastLoadedUrl());
        // playVideo then opens the saved file with an ACTION_VIEW intent.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "", String.format(ask, "playVideo"), "", new JsPromptResult(r -> { }));
        Intent play = shadowOf(app.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(saved("video", "hv.mp4").getPath(), play.getData().getPath());
    }

    @Test
    public void j24MusicSiteTileOpensItsSiteWhereASongLinkDownloads() throws Exception {
        // The link's %20 is decoded in the saved name, My Tune.mp3.
        server.putFile("/dl/My%20Tune.mp3", new byte[] {7, 7});
        start(true);
        Fragment sites = page(5);
        row(sites.getView().findViewById(R.id.recyclerView), 0, 0).performClick(); // the FLVTOMP3 tile
        Intent open = shadowOf(app.main.get()).getNextStartedActivity();
        assertEquals(MusicDownloadActivity.class.getName(), open.getComponent().getClassName());
        // The tile only starts an intent, so the site activity is built from it here and destroyed
        // at the end.
        ActivityController<MusicDownloadActivity> site = Robolectric.buildActivity(MusicDownloadActivity.class, open).setup();
        WebView web = site.get().findViewById(R.id.top_youtube_webview);
        assertEquals(server.url() + "/", shadowOf(web).getLastLoadedUrl()); // http://www.flvto.biz/ on the stand-in
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/dl/My%20Tune.mp3");
        AppLauncher.until(() -> saved("audio", "My Tune.mp3").exists());
        assertEquals(2, saved("audio", "My Tune.mp3").length());
        site.pause().stop().destroy();
    }

    private static String songs(int firstId) {
        // Ten songs with consecutive ids from firstId; likenum equals the id, so the first page,
        // 501 to 510, shows the ids as its like counts.
        StringBuilder list = new StringBuilder();
        for (int id = firstId; id < firstId + 10; id++) {
            list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(id).append(",\"song\":\"Song").append(id)
                    .append("\",\"album\":\"A\",\"singer\":\"S\",\"size\":9,\"fileext\":\"mp3\",\"imgurl\":\"\",\"favoritecnt\":\"")
                    .append(id).append("\",\"likenum\":\"").append(id).append("\"}");
        }
        return "{\"status\":{\"code\":0},\"result\":{\"list\":[" + list + "]}}";
    }

    @Test
    public void j25HotMusicChartShownByTheConfigSwitchPagesAndLikes() throws Exception {
        server.put("/music/getmusiclist", songs(501)).put("/like/dolike", "{\"status\":{\"code\":0}}");
        start(false); // only the config fetched at start turns the chart on
        DiscoverHotMusicFragment hot = page(4);
        RecyclerView list = hot.getView().findViewById(R.id.recyclerView);
        // Ten rows mean the first page has loaded; the next reply is swapped to ids 511 to 520
        // before scrolling asks for more.
        AppLauncher.until(() -> list.getAdapter().getItemCount() >= 10);
        server.put("/music/getmusiclist", songs(511));
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Smooth scrolling moves only as the main looper's clock advances, so the loop advances it
        // 50 ms at a time, sleeping so the worker can reply, until the second list request arrives
        // or 100 rounds pass.
        for (int i = 0; i < 100 && count("/music/getmusiclist") < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        AppLauncher.until(() -> list.getAdapter().getItemCount() >= 20);
        TextView likes = (TextView) row(list, 1, R.id.favorite_count); // row 0: the search bar
        int before = Integer.parseInt(likes.getText().toString());
        likes.performClick();
        // The like count rises by one on screen at once, and the request follows.
        assertEquals(before + 1, Integer.parseInt(likes.getText().toString()));
        AppLauncher.until(() -> count("/like/dolike") == 1);
        assertEquals(2, count("/music/getmusiclist")); // hotm_limit 2: two pages
        server.put("/music/dlmusic", "{\"status\":{\"code\":1}}"); // the service turns the cache down
        row(list, 1, R.id.download_music_lay_progress).performClick();
        // The refused cache request ends in the server-error toast.
        AppLauncher.until(() -> app.app.getString(R.string.server_error_tips).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static CountDownLatch hold(StubServer server, String path) {
        // The server holds responses on path until the latch counts down, so a transfer can be
        // paused or cancelled while it is in flight.
        CountDownLatch gate = new CountDownLatch(1);
        server.hold(path, gate);
        return gate;
    }

    @Test
    public void j26DownloadPanelQueuesPausesResumesAndCancels() throws Exception {
        byte[] body = new byte[50_000];
        server.putFile("/pa.mp4", body).putFile("/pb.mp4", body).putFile("/pc.mp4", body);
        // Only pa and pc are held; pb is served at once when its turn comes.
        CountDownLatch gateA = hold(server, "/pa.mp4"), gateC = hold(server, "/pc.mp4");
        start(true);
        WebView web = web(page(2), R.id.injoy_video_webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/pa.mp4");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/pb.mp4"); // queued behind pa
        // pa's request reaching the server means pa is the active download and pb is waiting.
        AppLauncher.until(() -> count("/pa.mp4") == 1);
        View cacheTab = app.tab().getView().findViewById(R.id.cache_tab);
        assertTrue(cacheTab.isEnabled());
        cacheTab.performClick();
        AppLauncher.idle();
        Fragment panel = app.main.get().getSupportFragmentManager().findFragmentById(R.id.cache_progress_container);
        assertFalse(panel.isHidden());
        RecyclerView list = panel.getView().findViewById(R.id.cache_progress_recycler);
        // Pausing pa before its gate opens lets the worker move on to pb, and pa's file must not
        // appear.
        row(list, 0, R.id.pauseDownload).performClick(); // pa, while its transfer waits on the host
        gateA.countDown();
        AppLauncher.until(() -> saved("video", "pb.mp4").exists());
        assertFalse(saved("video", "pa.mp4").exists()); // paused: the worker let go of pa unfinished

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/pc.mp4");
        AppLauncher.until(() -> count("/pc.mp4") == 1);
        // Row 1 is pc's here; cancelling it through the confirm dialog drops it from the manager
        // before its held transfer is released.
        row(list, 1, R.id.cancel_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppLauncher.idle();
        assertNull(DownloadManager.getInstance().getItem("pc.mp4"));
        gateC.countDown();

        // Tapping the same button on the paused pa resumes it, and the finished file matches the
        // whole body.
        row(list, 0, R.id.pauseDownload).performClick(); // resume pa
        AppLauncher.until(() -> saved("video", "pa.mp4").exists());
        assertArrayEquals(body, Files.readAllBytes(saved("video", "pa.mp4").toPath()));
        assertFalse(saved("video", "pc.mp4").exists());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/pd.mp4"); // not on the host yet: it fails
        AppLauncher.until(() -> DownloadManager.getInstance().getItem("pd.mp4") != null && DownloadManager.getInstance().getItem("pd.mp4").getStatus() == 3);
        server.putFile("/pd.mp4", body).putFile("/pe.mp4", body);
        CountDownLatch gateE = hold(server, "/pe.mp4");
        // With pe held, pd stays queued after the tap instead of finishing at once, which is what
        // the pause label checks.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/pe.mp4"); // keeps the worker busy
        AppLauncher.until(() -> count("/pe.mp4") == 1);
        HeaderAdapter<DiscoverAudioItem> rows = (HeaderAdapter<DiscoverAudioItem>) list.getAdapter();
        // Positions shift as downloads finish or are removed, so pd's row is found from its data
        // item.
        int pd = rows.getPositionOfData(DownloadManager.getInstance().getItem("pd.mp4"));
        Button resume = (Button) row(list, pd, R.id.pauseDownload);
        assertEquals(app.app.getString(R.string.progress_resume), resume.getText().toString());
        resume.performClick(); // one tap queues it again
        // Rebinding makes the button show pd's new state: a failed item shows resume and a queued
        // one shows pause.
        rows.notifyDataSetChanged();
        assertEquals(app.app.getString(R.string.progress_pause), ((Button) row(list, pd, R.id.pauseDownload)).getText().toString()); // waits as queued
        // Releasing pe frees the worker, and the requeued pd then completes.
        gateE.countDown();
        AppLauncher.until(() -> saved("video", "pd.mp4").exists());
    }
}
