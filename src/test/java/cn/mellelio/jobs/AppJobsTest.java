/*
 * Launches the whole app through AppLauncher and checks jobs that cross the app: a search from the
 * hot-music page's search bar followed by liking, sharing and caching a result; the server config
 * fetched at start; and the analytics calls. Replies for each server path are registered before
 * start, and until() polls for the results of background work. tearDown clears the preferences
 * because they outlive a test.
 */
package cn.mellelio.jobs;

import static in.xplayer.android.AppLauncher.idle;
import static in.xplayer.android.AppLauncher.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.provider.MediaCache;
import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.ui.MainActivity;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.ui.fragment.DiscoverHotMusicFragment;
import cn.mellelio.utils.AppHelper;
import cn.mellelio.views.search.SearchView;
import com.umeng.analytics.MobclickAgent;
import in.xplayer.android.AppLauncher;
import in.xplayer.android.R;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** App-wide jobs from the launcher: search, the server config fetch, analytics. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private AppLauncher app;

    /** Records what would go to Umeng. */
    @Implements(MobclickAgent.class)
    public static class RecordingMobclickAgent {
        /**
         * Static and shared across tests, so the analytics test clears it first.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        public static void onPageStart(String page) { calls.add("start " + page); }

        @Implementation
        public static void onEvent(Context context, String event) { calls.add("event " + event); }
    }

    @Before
    public void setUp() throws Exception {
        app = new AppLauncher(tmp.getRoot());
    }

    @After
    public void tearDown() {
        app.close();
        idle();
        AppPreferences.getPrefs().edit().clear().commit(); // the app's preferences outlive a test here
    }

    private static String songs(int... ids) {
        // Builds a success reply listing the given ids; likenum is the digit 4 followed by the id
        // as text, so Song1 shows 41 likes and one like makes it 42.
        StringBuilder list = new StringBuilder();
        for (int id : ids) {
            list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(id).append(",\"song\":\"Song").append(id)
                    .append("\",\"album\":\"A\",\"singer\":\"S\",\"size\":9,\"fileext\":\"mp3\",\"imgurl\":\"\",\"favoritecnt\":\"")
                    .append(id).append("\",\"likenum\":\"4").append(id).append("\"}");
        }
        return "{\"status\":{\"code\":0},\"result\":{\"list\":[" + list + "]}}";
    }

    private long count(String path) {
        return app.server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    @Test
    public void j2SearchFromTheSearchViewListsResultsThatCanBeLikedCachedAndShared() throws Exception {
        AppPreferences.putBooleanPref("m_can_down", true); // the hot-music page and its search bar
        app.server.put("/config/getconfig", "{\"m_can_down\":true}").put("/music/dosearch", songs(1, 2)).put("/music/getmusiclist", songs(7, 8))
                .put("/like/dolike", "{\"status\":{\"code\":0}}").putFile("/s.mp3", "song-bytes".getBytes())
                .put("/music/dlmusic", "{\"status\":{\"code\":0},\"result\":{\"downloadurl\":\"" + app.server.url() + "/s.mp3\",\"fileext\":\"mp3\"}}");
        MainActivity main = app.start(null);
        TabLayout strip = main.findViewById(R.id.discover_tab_layout);
        // Child 0 of the TabLayout holds the tab views; six tabs mean the hot pages are on, and
        // index 4 is the hot-music chart.
        until(() -> ((ViewGroup) strip.getChildAt(0)).getChildCount() == 6); // the config fetched at start turns the hot pages on
        ((ViewGroup) strip.getChildAt(0)).getChildAt(4).performClick(); // the hot-music chart
        DiscoverHotMusicFragment hot = (DiscoverHotMusicFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DiscoverHotMusicFragment).findFirst().get();
        RecyclerView chart = hot.getView().findViewById(R.id.recyclerView);
        // More than two rows means the search-bar row and the songs have loaded; the fixed layout
        // then binds row 0, the search bar.
        until(() -> chart.getAdapter().getItemCount() > 2);
        chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 480, 800);
        chart.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.discover_search_tv).performClick(); // its search bar row
        idle();
        SearchView search = main.findViewById(R.id.main_search_view);
        assertTrue(search.isSearchOpen());
        ((EditText) search.findViewById(R.id.editText_input)).setText("song");
        ((EditText) search.findViewById(R.id.editText_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Submitting with the search action closes the search view and stores the query at the top
        // of the history.
        assertFalse(search.isSearchOpen());
        assertEquals("song", MediaCache.getInstance().getSearchHistory().get(0).getName().toString());

        RecyclerView list = main.findViewById(R.id.search_result_list);
        HeaderAdapter<DiscoverAudioItem> results = (HeaderAdapter<DiscoverAudioItem>) list.getAdapter();
        // The search reply lists Song1 and Song2; rows are found by data item because positions
        // include headers.
        until(() -> results.getDataCount() == 2);
        DiscoverAudioItem chosen = results.getData().stream().filter(i -> i.songName.equals("Song1")).findFirst().get();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        View row = list.findViewHolderForAdapterPosition(results.getPositionOfData(chosen)).itemView;
        // The like shows at once, 41 becoming 42, before the server has seen the like request.
        row.findViewById(R.id.favorite_count).performClick();
        assertEquals("42", chosen.likeCount);
        until(() -> count("/like/dolike") == 1);
        row.findViewById(R.id.whatsapp_btn).performClick();
        // Share intents are started on the application, so its shadow records them; the text opens
        // with the song name, a dash and the singer.
        Intent shared = shadowOf(app.app).getNextStartedActivity();
        assertEquals("com.whatsapp", shared.getPackage());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("Song1 - S\n"));
        row.findViewById(R.id.sms_btn).performClick(); // or as a text message
        assertEquals(Uri.parse("smsto:"), shadowOf(app.app).getNextStartedActivity().getData());

        // The download asks dlmusic for a URL, which points at s.mp3, and status 2 marks it
        // finished.
        row.findViewById(R.id.download_music_lay_progress).performClick();
        File saved = new File(BackgroundTaskManager.getInstance().getFilePath("audio", "Song1.mp3"));
        until(() -> chosen.getStatus() == 2 && saved.exists());
        assertArrayEquals("song-bytes".getBytes(), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void j32TheStartFetchesTheServerConfigAndTurnsTheSwitchOn() throws Exception {
        // Stored off, so only the config fetched at start can turn the hot switch on; hotm_limit
        // arrives as 3 and is read back in place of the default 2.
        AppPreferences.putBooleanPref("m_can_down", false);
        app.server.put("/config/getconfig", "{\"m_can_down\":true,\"hotm_limit\":3}");
        app.start(null);
        until(AppHelper::checkHotEnabled);
        assertEquals(3, AppPreferences.getIntPref("hotm_limit", 2));
        // The fetch identifies the app by its package name in the query.
        assertTrue(app.server.requests().stream().anyMatch(r -> r.path.equals("/config/getconfig") && r.query.contains("p_appid=" + app.app.getPackageName())));
    }

    @Test
    @Config(shadows = RecordingMobclickAgent.class, instrumentedPackages = "com.umeng.analytics")
    public void j33TheMainScreenAndATabShownFromTheLauncherAreTracked() {
        RecordingMobclickAgent.calls.clear();
        app.start(null);
        assertTrue(RecordingMobclickAgent.calls.contains("event dayActive"));
        assertTrue(RecordingMobclickAgent.calls.contains("start MainActivity"));
        // Account's page start is recorded only once its tab is shown, not at launch.
        assertFalse(RecordingMobclickAgent.calls.contains("start AccountFragment"));
        app.selectTab(3);
        assertTrue(RecordingMobclickAgent.calls.contains("start AccountFragment"));
    }
}
