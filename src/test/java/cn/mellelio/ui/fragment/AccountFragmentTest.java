/*
 * Signs in through LoginManager with a queued token and profile, then checks that AccountFragment
 * binds the account to the app's server, shows the user's name and syncs the favourites list into
 * FavoriteDatabase. The StubServer answers each API path with a canned response, and sent()
 * decodes what the app posted so request bodies can be checked. setUp clears the stored guid, the
 * favourite cache and the favourite table before building the host activity; tearDown logs out and
 * clears the preferences.
 */
package cn.mellelio.ui.fragment;

import static in.xplayer.android.AppLauncher.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.provider.FavoriteDatabase;
import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.mellelio.ui.workers.AudioLoader;
import cn.mellelio.utils.CipherUtils;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import in.xplayer.android.R;
import in.xplayer.stub.StubServer;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Date;
import java.util.zip.GZIPInputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import in.xplayer.android.TestState;

/** Sign-in through the Facebook stand-in, binding to the app's server and the favourites list kept with it. */
@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {
    /**
     * The success envelope with code 0; each response appends its payload and one closing brace.
     */
    private static final String OK = "{\"status\":{\"code\":0},\"result\":";
    private StubServer server;
    private ActivityController<FragmentActivity> controller;
    private AccountFragment account;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        server = StubServer.startForApp();
        AppPreferences.setGuid("");
        // Both the in-memory cache and the table are cleared, so favourites from another test
        // cannot appear in this one's list.
        AudioLoader.favoriteCache.clear();
        FavoriteDatabase.getInstance().delete("favorite", null, null);
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        account = new AccountFragment();
        // commitNow attaches the fragment at once, and idling runs whatever it posted while
        // starting.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, account).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        controller.destroy();
        LoginManager.getInstance().logOut();
        server.close();
        AppPreferences.getPrefs().edit().clear().commit();
    }

    private void signIn() {
        // The token expires 3600000 ms, one hour, after now; the profile id 77 matches the token's
        // user id, and its picture URL points at the StubServer.
        LoginManager.setNextLogin(new AccessToken("tok", "77", new Date(System.currentTimeMillis() + 3600000)),
                new Profile("77", "Ann Lee", Uri.parse(server.url() + "/pic.png")));
        // Pressing the login button starts the queued login.
        account.rootView.findViewById(R.id.login_btn).performClick();
    }

    /** The JSON the app sent to a path (the body is gzipped, encrypted and Base64'd by DiscoverTask). */
    private String sent(String path) throws Exception {
        for (StubServer.Recorded r : server.requests()) {
            // Only the first request to the path is decoded.
            if (!r.path.equals(path)) continue;
            // The body is form-encoded; everything up to edata= is dropped and the rest is
            // URL-decoded.
            String edata = URLDecoder.decode(r.bodyText().replaceAll(".*edata=", ""), "UTF-8");
            // Undoes DiscoverTask's steps in reverse order: Base64 first, then decryption, then
            // gunzip on the next line.
            byte[] gzip = CipherUtils.decrypt(Base64.decode(edata, Base64.NO_WRAP), "1.0.0");
            return new String(new GZIPInputStream(new ByteArrayInputStream(gzip)).readAllBytes(), "UTF-8");
        }
        // An empty result makes any contains() check fail when the app never posted to the path.
        return "";
    }

    private int favoriteRows() {
        try (Cursor c = FavoriteDatabase.getInstance().query("favorite", null, "title=?", new String[]{"Song"}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void signInBindsShowsNameAndSyncsFavouritesThatThePopUpUnfavouritesAndATapFavouritesAgain() throws Exception {
        // binduser returns the guid that sign-in should store.
        server.put("/user/binduser", OK + "{\"userinfo\":{\"guid\":\"g-42\"}}}");
        server.put("/fav/getownfavlist", OK + "{\"favlist\":[{\"song\":\"Song\",\"filename\":\"Song\",\"album\":\"Al\","
                + "\"singer\":\"Sam\",\"size\":20,\"pics\":\"\",\"fileext\":\"mp3\"}]}}");
        server.put("/fav/userunfav", OK + "{}}");
        server.put("/fav/userfav", OK + "{}}");
        // A 20-byte Song.mp3 in the audio folder, the same size as the list entry.
        File song = new File(BackgroundTaskManager.getInstance().getFilePath("audio", "Song.mp3"));
        song.getParentFile().mkdirs();
        Files.write(song.toPath(), new byte[20]);
        signIn();
        until(() -> "g-42".equals(AppPreferences.getGuid()));
        assertEquals("Ann Lee", ((TextView) account.rootView.findViewById(R.id.user_name)).getText().toString());
        // The bind id joins the profile id with @facebook.
        assertTrue(sent("/user/binduser").contains("\"p_bind_id\":\"77@facebook\""));

        // The favourites page is found among the activity's fragments by its type.
        AccountDataFragment favorites = (AccountDataFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AccountDataFragment).findFirst().get();
        // Waits until the list sync has filled both the adapter and the table.
        until(() -> favorites.adapter2.getDataCount() == 1 && favoriteRows() == 1);
        // Maps the first data item to its adapter position, since the adapter keeps data indexes
        // and positions apart.
        View row = favorites.recyclerView.findViewHolderForAdapterPosition(favorites.adapter2.getPositionOfData(favorites.adapter2.getData().get(0))).itemView;
        row.findViewById(R.id.favorite_lay_progress).performClick(); // a favourite: the pop-up opens
        assertEquals(View.VISIBLE, row.findViewById(R.id.cancel_favorite_layout).getVisibility());
        // Confirming removes the table row and posts userunfav with the song.
        row.findViewById(R.id.cancel_fav_yes).performClick();
        until(() -> favoriteRows() == 0);
        assertTrue(sent("/fav/userunfav").contains("\"song\":\"Song\""));

        row.findViewById(R.id.favorite_lay_progress).performClick(); // no longer one: favourites it
        until(() -> favoriteRows() == 1);
        assertTrue(sent("/fav/userfav").contains("\"singer\":\"Sam\""));
    }
}
