package cn.mellelio.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import cn.bralaro.core.AppContext;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.mellelio.discover.DownloadManager;
import cn.mellelio.ui.download.DiscoverAudioItem;
import in.xplayer.android.R;
import in.xplayer.android.TestState;
import in.xplayer.stub.StubServer;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Search results, the top-music chart and the download panel against the stand-in web services. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverScreensTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        AppContext.init(RuntimeEnvironment.getApplication());
        AppPreferences.init(RuntimeEnvironment.getApplication());
        AppPreferences.setSavePosition(tmp.getRoot().getPath());
        AppPreferences.putBooleanPref("m_can_down", true);
        AppPreferences.putIntPref("hotm_limit", 2);
        ShadowStatFs.registerStats(tmp.getRoot(), 1000, 1000, 1000);
        DownloadManager.getInstance().clearAll();
        server = StubServer.startForApp();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private <T extends Fragment> T show(T fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    private long count(String path) {
        return server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    /** Lays the list out tall enough for every row and returns the view id of row position. */
    private static View row(RecyclerView list, int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String songs(int firstId, int count) {
        StringBuilder list = new StringBuilder();
        for (int id = firstId; id < firstId + count; id++) {
            list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(id).append(",\"song\":\"Song").append(id)
                    .append("\",\"album\":\"A\",\"singer\":\"S\",\"size\":9,\"fileext\":\"mp3\",\"imgurl\":\"\",\"favoritecnt\":\"")
                    .append(id).append("\",\"likenum\":\"4").append(id).append("\"}");
        }
        return "{\"status\":{\"code\":0},\"result\":{\"list\":[" + list + "]}}";
    }

    @Test
    public void searchListsSongsAndLikeAndCacheActOnTheChosenOne() throws Exception {
        server.put("/music/dosearch", songs(1, 2));
        server.put("/music/dlmusic", "{\"status\":{\"code\":0},\"result\":{\"downloadurl\":\"" + server.url() + "/s.mp3\",\"fileext\":\"mp3\"}}");
        byte[] body = "song-bytes".getBytes();
        server.putFile("/s.mp3", body).put("/like/dolike", "{\"status\":{\"code\":0}}");
        SearchResultsFragment results = show(new SearchResultsFragment());
        results.search("song", 1);
        until(() -> results.resultAdapter.getDataCount() == 2);
        DiscoverAudioItem chosen = results.resultAdapter.getData().get(1);
        assertEquals("Song1", chosen.codec); // most favourited first

        RecyclerView list = activity.findViewById(R.id.search_result_list);
        row(list, 1, R.id.favorite_count).performClick();
        assertEquals("42", chosen.displayTitle);
        assertTrue(chosen.isPaused()); // its share panel is open
        until(() -> count("/like/dolike") == 1);

        row(list, 1, R.id.download_music_lay_progress).performClick();
        until(() -> chosen.getStatus() == 2);
        File saved = new File(BackgroundTaskManager.getInstance().getFilePath("audio", "Song1.mp3"));
        assertArrayEquals(body, Files.readAllBytes(saved.toPath()));
        assertEquals(1, count("/music/dlmusic"));
    }

    @Test
    public void hotMusicPagesThroughTheListUpToTheConfiguredLimit() throws Exception {
        server.put("/music/getmusiclist", songs(1, 10));
        DiscoverHotMusicFragment hot = show(new DiscoverHotMusicFragment());
        hot.loadPage(1);
        until(() -> hot.musicAdapter.getDataCount() == 10);
        server.put("/music/getmusiclist", songs(11, 10));
        for (int load = 0; load < 2; load++) {
            int last = hot.loadMoreAdapter.getItemCount() - 1;
            row(hot.recyclerView, last, R.id.recyclerView);
            new HotMusicScrollListener(hot).onScrollStateChanged(hot.recyclerView, RecyclerView.SCROLL_STATE_IDLE);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            until(() -> hot.musicAdapter.getDataCount() == 20 && !hot.refreshing);
        }
        assertEquals(2, count("/music/getmusiclist")); // hotm_limit 2: no third page is asked for
        assertEquals(3, hot.page);
    }
}
