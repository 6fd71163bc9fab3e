/*
 * Runs the MusicController singleton against Robolectric's ShadowMediaPlayer, with three short WAV
 * files registered as 1000 ms media and installed as PlaylistHolder's playlist before each test.
 * The tests cover the next track each play mode picks after completion, seeking and resuming from
 * a saved position, a lone track that cannot load, saved audio-effect preferences, and
 * NotificationCenter after an observer throws. The controller and PlaylistHolder are static state
 * shared by every test, so tearDown stops playback, restores mode 0 and clears the current item.
 */
package cn.mellelio.mediaplayer.audio;

import static in.xplayer.android.AppLauncher.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.XPlayerApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicControllerTest {
    private MusicController controller;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // The controller's posted work goes to this main-looper handler, so idle() is what runs
        // it.
        XPlayerApplication.mainHandler = new Handler(Looper.getMainLooper());
        controller = MusicController.getInstance();
        ArrayList<AudioItem> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // a one-second silent WAV per track
            File f = new File(app.getCacheDir(), "track" + i + ".wav");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write("RIFF\0\0\0\0WAVEfmt ".getBytes("ISO-8859-1"));
                // ShadowMediaPlayer takes the duration from the registered MediaInfo, not from
                // these bytes.
                out.write(new byte[8036]);
            }
            // 1000 ms long with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
            list.add(new AudioItem(i + 1, 7, "t" + i, "a", "b", f.getPath(), "1000", null, f.length(), "T"));
        }
        // Replaced in each setUp, so one test's playlist changes do not carry over.
        PlaylistHolder.playlist = list;
    }

    @After
    public void tearDown() {
        controller.stopInternal(false, false);
        controller.setPlayMode(0);
        PlaylistHolder.currentItem = null;
    }

    private AudioItem track(int i) { return PlaylistHolder.playlist.get(i); }

    private void playFirst() {
        assertTrue(controller.play(track(0)));
        idle();
        assertTrue(controller.mediaPlayer.isPlaying());
    }

    /** The track plays to its end; the mode decides what comes next. */
    private int nextAfterCompletion(int mode, int from) {
        // The track starts under mode 0 and the mode under test is set afterwards, so only the
        // choice made at completion depends on it.
        controller.setPlayMode(0);
        controller.playManually(track(from));
        idle();
        controller.setPlayMode(mode);
        // 1100 ms passes the 1000 ms duration, so completion fires and the next track starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        idle();
        assertTrue(controller.mediaPlayer.isPlaying());
        return PlaylistHolder.playlist.indexOf(controller.getCurrentItem());
    }

    @Test
    public void eachModePicksTheRightNextTrack() {
        // Mode 0 goes from 1 to 2 and wraps from the last track, 2, to 0; mode 2 replays track 1.
        assertEquals(2, nextAfterCompletion(0, 1));
        assertEquals(0, nextAfterCompletion(0, 2));
        assertEquals(1, nextAfterCompletion(2, 1));
        Set<Integer> randomPicks = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            // Mode 1 starts from track 0 twenty times; more than one distinct result is expected.
            randomPicks.add(nextAfterCompletion(1, 0));
        }
        assertTrue(randomPicks.size() > 1);
    }

    @Test
    public void seekLandsWhereAskedAndReplayResumesThere() {
        playFirst();
        // Seeks to 400 ms within the one-second track.
        assertTrue(controller.seek(track(0), 400f));
        idle();
        assertEquals(400, controller.mediaPlayer.getCurrentPosition());
        controller.stopInternal(false, false);
        // With playback stopped, play resumes from the item's stored progress of 650 ms.
        track(0).progress = 650;
        controller.play(track(0));
        idle();
        assertEquals(650, controller.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void aLoneTrackThatCannotLoadStopsAfterOneTry() {
        AudioItem bad = new AudioItem(9, 7, "bad", "a", "b", "/sdcard/bad.mp3", "1000", null, 1, "T");
        // Makes setting this path as the data source throw, so the track can never load.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad.getPath()), new IOException("unreadable"));
        PlaylistHolder.playlist = new ArrayList<>(Collections.singletonList(bad));
        assertFalse(controller.play(bad));
        assertTrue(controller.isStopped());
        idle();
        // With only one track in the list, the failure shows exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount()); // one failure toast, not one per retry
    }

    @Test
    public void savedEffectSettingsAreApplied() {
        AppPreferences.putBooleanPref("equalizer_open", true);
        AppPreferences.putIntPref("bass_boot_pos", 600);
        AppPreferences.putIntPref("virtuzlizer_index", 300);
        AppPreferences.putIntPref("reverb_pos", 2);
        playFirst();
        assertEquals(600, controller.getBassBoost().getRoundedStrength());
        assertEquals(300, controller.getVirtualizer().getRoundedStrength());
        assertEquals(2, controller.getPresetReverb().getPreset());
        assertTrue(controller.getEqualizer().getEnabled() && controller.getBassBoost().getEnabled());
        AppPreferences.putBooleanPref("equalizer_open", false);
        // With equalizer_open now false, reapplying the settings turns the virtualizer off.
        controller.applyEffectSettings();
        assertFalse(controller.getVirtualizer().getEnabled());
    }

    @Test
    public void aThrowingObserverDoesNotWedgeTheCenter() {
        NotificationCenter center = NotificationCenter.getInstance();
        final List<Object> seen = new ArrayList<>();
        // Both observers record args[0], so one posted with no arguments throws.
        class Observer implements NotificationObserver {
            public void onNotify(int id, Object... args) { seen.add(args[0]); }
            public void onNotifyAll(Object... args) { }
        }
        Observer thrower = new Observer(), counter = new Observer();
        center.addObserver(thrower, 99);
        try {
            // The exception propagates out of postNotification to the caller.
            center.postNotification(99); // args[0] of no args throws
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
        center.removeObserver(thrower, 99);
        center.addObserver(counter, 99);
        center.postNotification(99, "after");
        // seen holds only "after": the throwing call added nothing, and the center still delivers
        // to a later observer.
        assertEquals(Arrays.asList("after"), seen);
        center.removeObserver(counter, 99);
    }
}
