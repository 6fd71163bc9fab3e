/*
 * Exercises MusicPlayerActivity over audio rows inserted into a content provider registered under
 * the "media" authority. Each row is backed by an empty cache file that ShadowMediaPlayer is told
 * plays for 60000 ms. MusicController is a singleton, so setUp resets shared test state and
 * tearDown runs the activity down, stops playback, and restores play mode, the current playlist
 * item and the sort mode. Tests wait for the current item with until.
 */
package cn.mellelio.ui;

import static in.xplayer.android.AppLauncher.until;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cn.bralaro.core.AppContext;
import cn.mellelio.XPlayerApplication;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.mediaplayer.audio.AudioItem;
import cn.mellelio.mediaplayer.audio.MusicController;
import cn.mellelio.mediaplayer.audio.PlaylistHolder;
import cn.mellelio.ui.workers.AudioLoader;
import cn.mellelio.ui.workers.WorkersTest;
import in.xplayer.android.R;
import in.xplayer.android.TestState;

/** J9: the music player over media-store rows and audio files the test makes. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerActivityTest {
    private ActivityController<MusicPlayerActivity> controller;
    private MusicPlayerActivity activity;
    private final MusicController music = MusicController.getInstance();

    @Before
    public void setUp() {
        TestState.reset();
        // MediaStore audio URIs use the "media" authority, so registering WorkersTest.Media there
        // routes the inserts below and the activity's queries to it.
        Robolectric.setupContentProvider(WorkersTest.Media.class, "media");
    }

    @After
    public void tearDown() {
        // The activity lifecycle is wound down before the singleton's state is reset, so no
        // running screen sees the reset values.
        controller.pause().stop().destroy();
        music.stopInternal(false, false);
        music.setPlayMode(0);
        PlaylistHolder.currentItem = null;
        PlaylistHolder.sortMode = 0;
    }

    /** A media-store row for a playable file. */
    private File track(String name, String title, String artist, String album) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        f.createNewFile();
        // Without media info for this data source, ShadowMediaPlayer would not accept the file;
        // 60000 is the duration and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ContentValues v = new ContentValues();
        // Title drives the default order, and artist and album feed the other orders the popup
        // offers.
        v.put("_data", f.getPath()); v.put("_size", 100); v.put("date_modified", 1500000000L); v.put("title", title);
        v.put("duration", 60000); v.put("artist", artist); v.put("album", album);
        AppContext.getContext().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        return f;
    }

    /** Opens the player on b.wav (VIEW file://) over three titled tracks, as a file manager would. */
    private void open() throws Exception {
        track("a.wav", "alpha", "Zed", "Mid");
        File b = track("b.wav", "bravo", "Amy", "Zulu");
        track("c.wav", "charlie", "Max", "Alpine");
        // The ACTION_VIEW file URI makes b.wav current, although it sits second in title order.
        controller = Robolectric.buildActivity(MusicPlayerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(b))).setup();
        activity = controller.get();
        until(() -> music.getCurrentItem() != null);
    }

    private String playing() { return music.getCurrentItem().title; }

    /** The titles the list shows, in order. */
    private List<String> titles() {
        List<String> t = new ArrayList<>();
        // Reads the adapter's data rather than drawn rows, so the order can be checked without a
        // layout pass.
        for (Object o : ((HeaderAdapter<?>) ((RecyclerView) activity.findViewById(R.id.play_audio_list)).getAdapter()).getData()) t.add(((AudioItem) o).title);
        return t;
    }

    @Test
    public void aFileOpenedFromOutsidePlaysAndNextPreviousStepThroughTheTitleOrder() throws Exception {
        open();
        assertEquals("bravo", playing());
        assertFalse(music.isStopped());
        // The play button toggles: playback is running after open, so this click stops it, and the
        // next button still changes track.
        activity.findViewById(R.id.play).performClick();
        assertTrue(music.isStopped());
        // In title order alpha, bravo, charlie, next from bravo gives charlie, next again wraps to
        // alpha, and previous returns to charlie.
        activity.findViewById(R.id.play_next).performClick();
        assertEquals("charlie", playing());
        activity.findViewById(R.id.play_next).performClick();
        assertEquals("alpha", playing()); // past the last comes the first
        activity.findViewById(R.id.play_prev).performClick();
        assertEquals("charlie", ((TextView) activity.findViewById(R.id.music_name)).getText().toString());
        // The newest entry of XPlayerApplication.names is the path now playing.
        assertEquals(music.getCurrentItem().path, XPlayerApplication.names.get(0)); // the recent list
        shadowOf(activity).clickMenuItem(R.id.action_equalizer);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.equalizerFragment.isHidden());
        // Back first hides the equalizer fragment rather than finishing the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.equalizerFragment.isHidden() && !activity.isFinishing());
    }

    @Test
    public void aSongWithAPercentSignInItsNameOpensFromThePathExtraAndPlays() throws Exception {
        track("a.wav", "alpha", "Zed", "Mid");
        File sale = track("50% off.wav", "sale", "Amy", "Zulu");
        // The raw path goes in as an extra, so "50% off.wav" reaches the activity with its percent
        // sign as is and must still match the "sale" row.
        controller = Robolectric.buildActivity(MusicPlayerActivity.class, new Intent().putExtra("path", sale.getPath())); // as the Play tab's playing bar opens it
        activity = controller.setup().get();
        until(() -> music.getCurrentItem() != null);
        assertEquals("sale", playing());
        assertFalse(music.isStopped());
    }

    @Test
    public void theModeButtonCyclesListRepeatOneShuffle() throws Exception {
        open();
        // Starting from mode 0, the clicks go 0 to 2, 2 to 1, then 1 back to 0, each with its own
        // toast.
        int[] modes = {2, 1, 0};
        String[] toasts = {"Repeat one", "Shuffle", "Play in order"};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.album_play).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(modes[i], music.playMode);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void anOrderFromThePopupReordersTheListAndARescanKeepsIt() throws Exception {
        open();
        assertEquals(asList("alpha", "bravo", "charlie"), titles());
        activity.findViewById(R.id.album_order_by).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView orders = activity.orderListView;
        // The popup list is measured and laid out by hand so that it has child views to inspect
        // and click.
        orders.measure(0, 0);
        orders.layout(0, 0, 400, 800);
        // The first entry, title order, is marked as the order in use.
        assertEquals(View.VISIBLE, orders.getChildAt(0).findViewById(R.id.order_check).getVisibility());
        orders.getChildAt(1).performClick(); // artist
        // By artist: Amy (bravo), Max (charlie), Zed (alpha).
        assertEquals(asList("bravo", "charlie", "alpha"), titles());
        track("d.wav", "delta", "Bob", "Mid");
        // A reload keeps the artist order: Bob's delta lands between Amy and Max.
        AudioLoader.getInstance().onLoadFinished(null, null); // the media store changed
        until(() -> titles().size() == 4);
        assertEquals(asList("bravo", "delta", "charlie", "alpha"), titles());
    }
}
