/*
 * Launches the whole app through AppLauncher over a temporary folder and drives the Account tab
 * (tab index 3) as a user would, with the launcher's server answering the app's HTTP calls. setUp
 * queues the next Facebook login result so that tapping sign-in succeeds at once; tearDown undoes
 * every static thing the tests touch (the settings activity, the login state, Logger.enabled and
 * the preferences), because these outlive a test. Server replies are registered per path before
 * the action that needs them, and until() polls for work done on background threads.
 */
package cn.mellelio.jobs;

import static in.xplayer.android.AppLauncher.idle;
import static in.xplayer.android.AppLauncher.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.AsyncTask;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.provider.FavoriteDatabase;
import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.materialdesign.dialog.MaterialDialog;
import cn.mellelio.ui.MainActivity;
import cn.mellelio.ui.SettingsActivity;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.ui.fragment.SettingsPlayerFragment;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import in.xplayer.android.AppLauncher;
import in.xplayer.android.R;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.ThreadPoolExecutor;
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

/** The Account tab's jobs from the launcher: sign-in and binding, favourites, settings, player settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Opens a success reply up to its result; callers append the result object plus one extra
     * brace, so OK + "{}}" yields a complete reply with an empty result.
     */
    private static final String OK = "{\"status\":{\"code\":0},\"result\":";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private AppLauncher app;
    private MainActivity main;
    private ActivityController<SettingsActivity> settings;

    @Before
    public void setUp() throws Exception {
        app = new AppLauncher(tmp.getRoot());
        // The next login returns a token for user id 77, valid for an hour, and a profile whose
        // picture is served by the launcher's server.
        LoginManager.setNextLogin(new AccessToken("tok", "77", new Date(System.currentTimeMillis() + 3600_000)),
                new Profile("77", "Ann Lee", Uri.parse(app.server.url() + "/pic.png")));
    }

    @After
    public void tearDown() {
        // Only openSettings sets settings, so tests that never open it skip this step.
        if (settings != null) settings.pause().stop().destroy();
        app.close();
        LoginManager.getInstance().logOut();
        LoginManager.setNextLogin(null, null);
        // j29 switches this static flag on, and later tests expect it off.
        Logger.enabled = false;
        idle();
        AppPreferences.getPrefs().edit().clear().commit(); // the app's preferences outlive a test here
    }

    /** Launches the app, opens the Account tab and taps sign in. */
    private void signInFromAccountTab() {
        main = app.start(null);
        app.selectTab(3);
        main.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void j27SignInBindsAndShowsTheNameAndCode1102AsksToSignInAgain() throws Exception {
        // The first bind fails with code 1102 and no result, which the app answers with a dialog
        // and a logout.
        app.server.put("/user/binduser", "{\"status\":{\"code\":1102}}"); // an error reply has no result
        signInFromAccountTab();
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertNull(AccessToken.getCurrentAccessToken()); // logged out until the user signs in again
        // Swapped in before the dialog's positive button is tapped, so the sign-in that the button
        // starts again binds successfully.
        app.server.put("/user/binduser", OK + "{\"userinfo\":{\"guid\":\"g-42\"}}}");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> "g-42".equals(AppPreferences.getGuid()));
        // The bind id joins the token's user id 77 with the provider name.
        assertEquals("77@facebook", AppPreferences.getBindId());
        assertEquals("Ann Lee", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
    }

    private static int favoriteRows(String title) {
        // Counts rows with that title in the favorite table; try-with-resources closes the cursor
        // on every path.
        try (Cursor c = FavoriteDatabase.getInstance().query("favorite", null, "title=?", new String[]{title}, null)) {
            return c.getCount();
        }
    }

    private static String fav(String song) {
        // Each favourite claims size 20, the length of the file written for Kept, so Kept counts
        // as already cached while Gone has no file.
        return "{\"song\":\"" + song + "\",\"filename\":\"" + song + "\",\"album\":\"Al\",\"singer\":\"Sam\",\"size\":20,\"pics\":\"\",\"fileext\":\"mp3\"}";
    }

    /** The row of the favourite titled song, laid out. */
    private static View row(RecyclerView list, String song) {
        HeaderAdapter<DiscoverAudioItem> adapter = (HeaderAdapter<DiscoverAudioItem>) list.getAdapter();
        // Headers shift adapter positions, so the item is found by song name in the data and
        // mapped back with getPositionOfData; the tall layout makes sure its view holder exists.
        DiscoverAudioItem item = adapter.getData().stream().filter(i -> i.songName.equals(song)).findFirst().get();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(adapter.getPositionOfData(item)).itemView;
    }

    @Test
    public void j28FavouritesFromTheServerAreKeptLocallyUnfavouritedFromThePopUpAndAMissingFileIsFetchedAgain() throws Exception {
        app.server.put("/user/binduser", OK + "{\"userinfo\":{\"guid\":\"g-42\"}}}");
        app.server.put("/fav/getownfavlist", OK + "{\"favlist\":[" + fav("Kept") + "," + fav("Gone") + "]}}");
        app.server.put("/fav/userunfav", OK + "{}}");
        // The fetch-again reply points at g.mp3, whose body is 12 bytes, matching the size it
        // declares.
        app.server.put("/fav/dlfavmusic", OK + "{\"downloadurl\":\"" + app.server.url() + "/g.mp3\",\"size\":12,\"fileext\":\"mp3\"}}");
        byte[] body = "gone-song-12".getBytes();
        app.server.putFile("/g.mp3", body);
        File kept = new File(BackgroundTaskManager.getInstance().getFilePath("audio", "Kept.mp3"));
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), new byte[20]);
        signInFromAccountTab();
        RecyclerView list = main.findViewById(R.id.audio_listview);
        until(() -> list.getAdapter() != null && ((HeaderAdapter<?>) list.getAdapter()).getDataCount() == 2);
        until(() -> favoriteRows("Kept") == 1 && favoriteRows("Gone") == 1);

        // Kept has its file, so tapping its progress area opens the unfavourite pop-up, and yes
        // removes the local row after the server call.
        row(list, "Kept").findViewById(R.id.favorite_lay_progress).performClick(); // cached: the pop-up opens
        assertEquals(View.VISIBLE, row(list, "Kept").findViewById(R.id.cancel_favorite_layout).getVisibility());
        row(list, "Kept").findViewById(R.id.cancel_fav_yes).performClick();
        until(() -> favoriteRows("Kept") == 0);

        row(list, "Gone").findViewById(R.id.favorite_lay_progress).performClick(); // no file: fetched again
        File gone = new File(BackgroundTaskManager.getInstance().getFilePath("audio", "Gone.mp3"));
        until(() -> gone.exists() && gone.length() == body.length);
        assertArrayEquals(body, Files.readAllBytes(gone.toPath()));

        // A baseline of list fetches so far, so the wait below counts only the two restarts.
        long synced = app.server.requests().stream().filter(r -> r.path.equals("/fav/getownfavlist")).count();
        for (int i = 0; i < 2; i++) { // two more starts, each storing the server's favourites
            app.main.pause().stop().destroy();
            app.start(null);
        }
        // Also waiting for an idle AsyncTask pool makes sure the restarts' stores have finished
        // before rows are counted.
        until(() -> app.server.requests().stream().filter(r -> r.path.equals("/fav/getownfavlist")).count() >= synced + 2
                && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        idle();
        // Kept is back from the server's list, and neither title is stored twice after repeated
        // syncs.
        assertEquals(1, favoriteRows("Kept"));
        assertEquals(1, favoriteRows("Gone"));
    }

    /** Launches the app and opens Settings with the Account tab's settings button. */
    private SettingsActivity openSettings() {
        main = app.start(null);
        app.selectTab(3);
        main.findViewById(R.id.setting_btn).performClick();
        // Robolectric records the settings intent instead of starting it, so the activity is built
        // from that intent; the controller is kept so tearDown can close it.
        settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        idle();
        return settings.get();
    }

    @Test
    public void j29SettingsSavesTheStorageFolderAndCacheOnWifiAndThreeVersionTapsTurnOnDebugLogging() {
        SettingsActivity activity = openSettings();
        String before = AppPreferences.getSavePosition();
        activity.findViewById(R.id.cache_location_layout).performClick();
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView folders = dialog.getListView();
        // Picks the first folder offered and then confirms; the stored path must change and be
        // absolute.
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        dialog.findViewById(R.id.buttonDefaultPositive).performClick();
        assertNotEquals(before, AppPreferences.getSavePosition());
        assertTrue(new File(AppPreferences.getSavePosition()).isAbsolute());

        boolean wifiOnly = AppPreferences.isCacheOnWifi();
        // One tap flips both the stored cache-on-wifi flag and the switch on screen.
        activity.findViewById(R.id.cache_wifi_layout).performClick();
        assertEquals(!wifiOnly, AppPreferences.isCacheOnWifi());
        assertEquals(!wifiOnly, ((CompoundButton) activity.findViewById(R.id.cache_wifi_switch)).isChecked());

        // Asserting before each tap proves the first two taps leave logging off and the third
        // turns it on.
        for (int tap = 0; tap < 3; tap++) {
            assertEquals(false, Logger.enabled);
            activity.findViewById(R.id.text_version).performClick();
        }
        assertTrue(Logger.enabled);
    }

    @Test
    public void j30PlayerSettingsFromSettingsSaveBackgroundPlayWhereThePlayerReadsIt() {
        SettingsActivity activity = openSettings();
        activity.findViewById(R.id.player_setting_layout).performClick();
        idle();
        // The player settings fragment replaces the settings content in the container, and its
        // background-play row flips the stored toggle.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingsPlayerFragment);
        boolean was = AppPreferences.isPrimaryToggleOn();
        activity.findViewById(R.id.background_play_layout).performClick();
        assertEquals(!was, AppPreferences.isPrimaryToggleOn());
    }
}
