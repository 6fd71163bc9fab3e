/*
 * End-to-end Robolectric tests of the Play tab's music list, video grid, file browser, players,
 * playback services and equalizer. Each test seeds playable files and media-store rows with
 * media(), starts the app through AppLauncher, opens a Play page, taps a row and uses follow() to
 * build the player screen from the intent the tap started. Assertions then read the shared
 * MusicController, the IjkVideoView, notifications and preferences. That state outlives a test, so
 * setUp resets preferences and static lists, and tearDown destroys every built screen and stops
 * the music. Calls must run in order: a tap has to come before follow(), because follow() consumes
 * the next started-activity intent.
 */
package cn.mellelio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.provider.FavoriteDatabase;
import cn.mellelio.XPlayerApplication;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.mediaplayer.IjkVideoView;
import cn.mellelio.mediaplayer.IjkVideoViewTest;
import cn.mellelio.mediaplayer.audio.MusicController;
import cn.mellelio.mediaplayer.audio.MusicPlayerReceiver;
import cn.mellelio.mediaplayer.audio.MusicPlayerService;
import cn.mellelio.mediaplayer.audio.PlaylistHolder;
import cn.mellelio.service.MediaPlayerService;
import cn.mellelio.ui.MusicPlayerActivity;
import cn.mellelio.ui.VideoPlayerActivity;
import cn.mellelio.ui.download.AlbumItem;
import cn.mellelio.ui.workers.WorkersTest;
import in.xplayer.android.AppLauncher;
import in.xplayer.android.R;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** J4-J11: the Play tab's jobs, each from the launcher through the app's own screens, services and receivers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayJobsTest.RangedEqualizer.class, IjkVideoViewTest.ShadowTrackPlayer.class})
public class PlayJobsTest {
    // Gives each test a fresh root; media files and the launcher's save folder live under it, so
    // no files are shared between tests.
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private AppLauncher launcher;
    // Holds every controller follow() builds, so tearDown can end each one; tests use
    // screens.get(0) as the first player they opened.
    private final List<ActivityController<?>> screens = new ArrayList<>();
    // A process-wide singleton shared by all tests, which is why tearDown stops it and resets its
    // play mode.
    private final MusicController music = MusicController.getInstance();

    /** The device's equalizer with a real level range (Robolectric's reports 0..0). */
    @Implements(Equalizer.class)
    public static class RangedEqualizer extends ShadowEqualizer {
        /**
         * Only the level-range query is answered: a 4-byte buffer whose native-order int is
         * PARAM_LEVEL_RANGE gets two native-order shorts, -1500 and 1500, and any other query goes
         * to the base shadow. duplicate() is needed because order() changes a buffer's byte order,
         * and the caller's buffer must keep its own. flip() sets the limit to 4 and the position
         * to 0, so the reader sees both shorts. j11 relies on this range: progress 2000 plus the
         * minimum -1500 gives the level 500 it asserts.
         */
        @Override protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
            if (param.limit() != 4 || param.duplicate().order(ByteOrder.nativeOrder()).getInt(0) != Equalizer.PARAM_LEVEL_RANGE) return super.getDefaultParameter(param);
            return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putShort((short) -1500).putShort((short) 1500).flip());
        }
    }

    @Before
    public void setUp() throws Exception {
        // The provider must be registered under "media" before the app starts, so that the
        // MediaStore URIs media() inserts into and the app queries resolve to it.
        Robolectric.setupContentProvider(WorkersTest.Media.class, "media");
        // Favourites-only off, so the music list starts with every track; j4 turns it on by
        // tapping.
        AppPreferences.setPlayFavoriteClicked(false);
        // Background play off by default; j8 switches it on before opening its video.
        AppPreferences.setPrimaryToggle(false);
        // These static lists live as long as the process, so entries from an earlier test would
        // leak into this one.
        XPlayerApplication.playlistEntries.clear();
        XPlayerApplication.names.clear();
        launcher = new AppLauncher(tmp.newFolder("save"));
    }

    @After
    public void tearDown() {
        // Pauses, stops and destroys every built screen, so no player keeps running into the next
        // test.
        for (ActivityController<?> s : screens) s.pause().stop().destroy();
        music.stopInternal(false, false);
        music.setPlayMode(0);
        // Cleared so that the next test's wait for a current item only passes once a fresh song
        // has been chosen.
        PlaylistHolder.currentItem = null;
        launcher.close();
        // Drains the work that closing posted, before the next test starts.
        AppLauncher.idle();
    }

    /** A playable file in folder dir with its media-store rows: audio (type 2) or video (type 3). */
    private File media(String dir, String name, String title, int type, boolean recent) throws Exception {
        File f = new File(tmp.getRoot(), dir + "/" + name);
        f.getParentFile().mkdirs();
        // Twelve bytes forming an MP4 "ftyp" box header, enough for the file to look like a video
        // by its content.
        java.nio.file.Files.write(f.toPath(), new byte[] {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // Registers a 60000 ms duration and no preparation delay for this path, so the shadow
        // player prepares it; j7's seek arithmetic rests on this duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ContentValues v = new ContentValues();
        v.put("_data", f.getPath()); v.put("_size", 100); v.put("title", title); v.put("duration", 60000);
        // In seconds: a recent file is dated one minute in the future, so it counts as recent
        // whatever the clock; any other file gets a fixed value far in the past.
        v.put("date_modified", recent ? System.currentTimeMillis() / 1000 + 60 : 1500000000L);
        v.put("artist", "Amy"); v.put("album", "Al"); v.put("media_type", type);
        // Files in the same folder share a bucket id, derived from the parent path's hash; the
        // file browser's folder count in j6 depends on this grouping.
        v.put("bucket_id", f.getParent().hashCode()); v.put("bucket_display_name", dir);
        // Audio rows also go into the audio table, which the music list reads; every file also
        // goes into the files table.
        if (type == 2) launcher.app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        launcher.app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), v);
        return f;
    }

    private static void favourite(String title) {
        ContentValues fav = new ContentValues();
        // The artist "Amy" matches the one media() writes, so a favourite lines up with its track
        // by title and artist.
        fav.put("title", title); fav.put("artist", "Amy"); fav.put("favorite", 1);
        FavoriteDatabase.getInstance().insert(fav);
    }

    /** Starts the app, taps the Play tab and shows its page (0 music, 1 videos, 2 files). */
    private Fragment playPage(int page) {
        launcher.start(null);
        // Tab 0 is the Play tab; the returned fragment holds the pager whose page is then set.
        Fragment play = launcher.selectTab(0);
        ((ViewPager) play.getView().findViewById(R.id.playPager)).setCurrentItem(page);
        AppLauncher.idle();
        return play;
    }

    private static String titles(RecyclerView list) {
        // Reads the adapter's data items only, so headers never appear in the returned string.
        List<String> t = new ArrayList<>();
        for (Object o : ((HeaderAdapter<?>) list.getAdapter()).getData()) t.add(((AlbumItem) o).title);
        return t.toString();
    }

    private static void tap(RecyclerView list, int position) {
        // A RecyclerView creates no view holders until it is laid out, and without them
        // findViewHolderForAdapterPosition returns null. The position counts header rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppLauncher.idle();
    }

    /** Builds the screen the last started intent names, as the system would. */
    private <T extends Activity> T follow(Class<T> type) {
        // Consumes the intent, so each follow() pairs with exactly one started activity; a second
        // call without a new start finds nothing.
        Intent next = shadowOf(launcher.app).getNextStartedActivity();
        // setup() drives the new screen through create, start and resume, as a launch would.
        ActivityController<T> screen = Robolectric.buildActivity(type, next).setup();
        screens.add(screen);
        AppLauncher.idle();
        return screen.get();
    }

    private void click(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
            AppLauncher.idle();
        }
    }

    @Test
    public void j4MusicListHeadersRecentFavouritesRefreshAndPlayingSong() throws Exception {
        media("Music", "b.wav", "bravo", 2, false);
        media("Music", "a.wav", "alpha", 2, false);
        media("Music", "c.wav", "charlie", 2, true);
        FavoriteDatabase.getInstance().delete("favorite", null, null);
        favourite("bravo");
        Fragment play = playPage(0);
        RecyclerView list = (RecyclerView) play.getView().findViewById(R.id.audio_listview);
        AppLauncher.until(() -> list.getAdapter() != null && ((HeaderAdapter<?>) list.getAdapter()).getData().size() == 4);
        // Charlie is recent, so it is shown once in the recent section and again in its letter
        // group.
        assertEquals("[charlie, alpha, bravo, charlie]", titles(list)); // the recent track first
        // 4 data rows plus 4 headers (recent, A, B, C) gives 8.
        assertEquals(8, list.getAdapter().getItemCount()); // headers: recent, A, B, C

        play.getView().findViewById(R.id.collect_cb).performClick();
        AppLauncher.idle();
        // Favourites only: the recent charlie plus the favourite bravo.
        assertEquals("[charlie, bravo]", titles(list));
        favourite("alpha"); // a favourite synced meanwhile
        Thread.sleep(1100); // the favourites cache keeps a load for a second
        // SwipeRefreshLayout has no public getter for its listener, so the test reads it by
        // reflection and fires onRefresh() as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(play.getView().findViewById(R.id.pull_refresh))).onRefresh();
        // Gives the refresh's delayed work 400 ms to run before the list is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("[charlie, alpha, bravo]", titles(list));

        // In the list [charlie, alpha, bravo] the positions run: recent header 0, charlie 1, A
        // header 2, alpha 3.
        tap(list, 3); // alpha
        follow(MusicPlayerActivity.class);
        AppLauncher.until(() -> music.getCurrentItem() != null && !music.isStopped());
        assertEquals("alpha", music.getCurrentItem().title);
        AppLauncher.idle();
        assertTrue(titles(list), titles(list).startsWith("[alpha, ")); // the recent row shows the song
        // This button reopens the player, passing the current song's path as the "path" extra.
        play.getView().findViewById(R.id.playing_iv).performClick();
        Intent back = shadowOf(launcher.app).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(music.getCurrentItem().getPath(), back.getStringExtra("path"));
    }

    /** Taps the only video of the Play tab's grid and opens the player the tap starts. */
    private VideoPlayerActivity openVideoFromGrid(String title) throws Exception {
        File clip = media("Movies", title + ".mp4", title, 3, false);
        RecyclerView grid = (RecyclerView) playPage(1).getView().findViewById(R.id.video_listview);
        AppLauncher.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        // Taps the last item, the only video; any earlier positions are headers.
        tap(grid, grid.getAdapter().getItemCount() - 1);
        // Peeks at the intent instead of consuming it, so follow() below can still take it.
        Intent next = shadowOf(launcher.app).peekNextStartedActivity();
        assertEquals(Uri.fromFile(clip), next.getData());
        // Resolves the intent through the manifest, proving the system would route this data URI
        // to the video player.
        assertEquals(VideoPlayerActivity.class.getName(), launcher.app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        return follow(VideoPlayerActivity.class);
    }

    @Test
    public void j5VideoGridTapOpensTheVideoPlayer() throws Exception {
        VideoPlayerActivity player = openVideoFromGrid("clip");
        assertTrue(((IjkVideoView) player.findViewById(R.id.surface_view)).isPlaying());
    }

    @Test
    public void j6FileBrowserFoldersFilesBackAndRescan() throws Exception {
        media("Music", "a.wav", "alpha", 2, false);
        media("Movies", "v.mp4", "video", 3, false);
        Fragment play = playPage(2);
        RecyclerView folders = (RecyclerView) play.getView().findViewById(R.id.file_bucket_list);
        RecyclerView files = (RecyclerView) play.getView().findViewById(R.id.file_list_view);
        // Two folders, Music and Movies, one per distinct bucket id.
        AppLauncher.until(() -> folders.getAdapter() != null && folders.getAdapter().getItemCount() == 2);
        tap(folders, 1); // Music
        assertEquals(View.VISIBLE, files.getVisibility());
        assertEquals(View.GONE, folders.getVisibility());
        // The count includes header rows as well as files.
        assertEquals(4, files.getAdapter().getItemCount()); // each file under its folder's header

        // Back leaves the file list for the folder list instead of finishing the main activity.
        launcher.main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, folders.getVisibility());
        assertFalse(launcher.main.get().isFinishing());
        media("Clips", "c.mp4", "clip", 3, false);
        play.getView().findViewById(R.id.refresh_files).performClick();
        // The new Clips folder shows up only after the rescan the refresh button triggers.
        AppLauncher.until(() -> folders.getAdapter().getItemCount() == 3);
    }

    @Test
    public void j7VideoPlayerPlaysPausesSeeksAndChangesSpeed() throws Exception {
        VideoPlayerActivity player = openVideoFromGrid("clip");
        IjkVideoView video = (IjkVideoView) player.findViewById(R.id.surface_view);
        assertTrue(video.isPlaying());
        click(player, R.id.pause);
        assertFalse(video.isPlaying());
        SeekBar bar = (SeekBar) player.findViewById(R.id.mediacontroller_progress);
        // Progress 500 lands at 30000 ms, half of the 60000 ms duration media() registered.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 500, true); // dragged to the middle
        AppLauncher.idle();
        assertEquals(30000, video.getCurrentPosition());
        click(player, R.id.pause);
        assertTrue(video.isPlaying());
        shadowOf(player).clickMenuItem(R.id.action_video_speed);
        // Two increments take the speed from 1.0 to 1.1, shown as the percentage "110".
        click(player, R.id.speed_inc, R.id.speed_inc);
        assertEquals(1.1f, video.getSpeed(), 0.001f);
        assertEquals("110", ((TextView) player.findViewById(R.id.speed_text)).getText().toString());
    }

    @Test
    public void j8BackgroundVideoNotificationAndReceiverPause() throws Exception {
        AppPreferences.setPrimaryToggle(true); // background play
        VideoPlayerActivity player = openVideoFromGrid("trip");
        Intent start = shadowOf(launcher.app).getNextStartedService();
        while (!MediaPlayerService.class.getName().equals(start.getComponent().getClassName())) start = shadowOf(launcher.app).getNextStartedService();
        Robolectric.buildService(MediaPlayerService.class, start).create();
        screens.get(0).pause().stop(); // home pressed
        AppLauncher.idle();
        IjkVideoView video = (IjkVideoView) player.findViewById(R.id.surface_view);
        assertTrue(video.isBackgroundPlaying() && video.isPlaying());
        // The background-play notification is posted under id 156.
        Notification n = shadowOf((NotificationManager) launcher.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(156);
        assertEquals("trip", n.extras.getString(Notification.EXTRA_TITLE));
        launcher.app.sendBroadcast(new Intent("video.pause")); // the notification's pause button
        AppLauncher.idle();
        assertFalse(video.isPlaying());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent(); // the notification's body: the system hands it to the running player
        // singleTask means the system delivers the tapped intent to the running player instead of
        // creating a new one; newIntent() below imitates that.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, launcher.app.getPackageManager().getActivityInfo(tap.getComponent(), 0).launchMode);
        screens.get(0).newIntent(tap).start().resume();
        assertFalse(player.isFinishing());
        click(player, R.id.pause); // the player brought back plays on
        assertTrue(video.isPlaying());
        // Lets five seconds of posted work run while playing, before the screen leaves again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        screens.get(0).pause().stop(); // home again, then another video opened from a file manager
        Intent other = new Intent(Intent.ACTION_VIEW, Uri.fromFile(media("Movies", "walk.mp4", "walk", 3, false)), launcher.app, VideoPlayerActivity.class);
        screens.get(0).newIntent(other).start().resume();
        AppLauncher.idle();
        // The same player instance switches to the new file: its title, playback restarting near
        // 0, and foreground play.
        assertEquals("walk.mp4", player.getTitle().toString());
        assertTrue(video.isPlaying() && !video.isBackgroundPlaying() && video.getCurrentPosition() < 1000);
    }

    /** Starts the app on three tracks and opens the music player on bravo from the music list. */
    private MusicPlayerActivity openMusicFromList() throws Exception {
        media("Music", "a.wav", "alpha", 2, false);
        media("Music", "b.wav", "bravo", 2, false);
        media("Music", "c.wav", "charlie", 2, false);
        RecyclerView list = (RecyclerView) playPage(0).getView().findViewById(R.id.audio_listview);
        AppLauncher.until(() -> list.getAdapter() != null && ((HeaderAdapter<?>) list.getAdapter()).getData().size() == 3);
        // Position 3 is bravo, counting the A and B headers.
        tap(list, 3); // header A, alpha, header B, bravo
        MusicPlayerActivity player = follow(MusicPlayerActivity.class);
        AppLauncher.until(() -> music.getCurrentItem() != null && !music.isStopped());
        assertEquals("bravo", music.getCurrentItem().title);
        return player;
    }

    @Test
    public void j9MusicPlayerPlaysPausesStepsAndChangesMode() throws Exception {
        MusicPlayerActivity player = openMusicFromList();
        // The play button toggles, so pressing it while playing pauses.
        click(player, R.id.play);
        assertTrue(music.isStopped());
        click(player, R.id.play_next);
        assertEquals("charlie", music.getCurrentItem().title);
        assertFalse(music.isStopped());
        click(player, R.id.album_play);
        // One press of this button moves the play mode from 0 to 2.
        assertEquals(2, music.playMode); // list, then repeat one
        assertEquals("charlie", ((TextView) player.findViewById(R.id.music_name)).getText().toString());
    }

    @Test
    public void j10MusicServiceNotificationMediaKeyAndHeadphonesUnplugged() throws Exception {
        openMusicFromList();
        Intent start = shadowOf(launcher.app).getNextStartedService();
        while (!MusicPlayerService.class.getName().equals(start.getComponent().getClassName())) start = shadowOf(launcher.app).getNextStartedService();
        // The music service must be created and started for its notification and receivers to
        // exist.
        Robolectric.buildService(MusicPlayerService.class, start).create().startCommand(0, 1);
        AppLauncher.idle();
        // The music notification is posted under id 155.
        assertTrue(shadowOf((NotificationManager) launcher.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(155) != null);

        // The receiver is called directly, as the system would call it with a media key;
        // play/pause while playing pauses.
        new MusicPlayerReceiver().onReceive(launcher.app, new Intent(Intent.ACTION_MEDIA_BUTTON) // as the system hands the key to the registered receiver
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        AppLauncher.idle();
        assertTrue(music.isStopped());
        launcher.app.sendBroadcast(new Intent("xplayer.play")); // the notification's play button
        AppLauncher.idle();
        assertFalse(music.isStopped());
        // Unplugging headphones sends this broadcast, which pauses playback.
        launcher.app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        AppLauncher.idle();
        assertTrue(music.isStopped());
    }

    @Test
    public void j10FocusReturningResumesOnlyMusicAFocusLossPaused() throws Exception {
        MusicPlayerActivity player = openMusicFromList();
        Intent start = shadowOf(launcher.app).getNextStartedService();
        while (!MusicPlayerService.class.getName().equals(start.getComponent().getClassName())) start = shadowOf(launcher.app).getNextStartedService();
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class, start).create().startCommand(0, 1).get();
        // A transient focus loss pauses playback that was playing.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(music.isStopped());
        click(player, R.id.play, R.id.play); // the user plays on, then pauses
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // Regaining focus does not resume, because the user's own pause came after the loss.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(music.isStopped());

        click(player, R.id.play);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // After a duck and then a transient loss, both while playing, regaining focus resumes
        // playback.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(music.isStopped());
    }

    @Test
    public void j11EqualizerFromTheMusicPlayerMenuAppliesABandAndKeepsItsSettings() throws Exception {
        MusicPlayerActivity player = openMusicFromList();
        // The equalizer starts switched off, so turning on the switch below is what enables it.
        AppPreferences.putBooleanPref("equalizer_open", false);
        shadowOf(player).clickMenuItem(R.id.action_equalizer);
        AppLauncher.idle();
        ((SeekBar) player.findViewById(R.id.eq_seek_bar_230)).setProgress(2000);
        // Band 1 level = progress 2000 + range minimum -1500 = 500, using the shadow's range.
        assertEquals(500, music.getEqualizer().getBandLevel((short) 1));
        ((SeekBar) player.findViewById(R.id.bass_boost_seek_bar)).setProgress(600);
        ((android.widget.CompoundButton) player.findViewById(R.id.equalizer_switch_btn)).setChecked(true);
        // The bass-boost progress is saved under the key "bass_boot_pos", spelled as written
        // there.
        assertEquals(600, AppPreferences.getIntPref("bass_boot_pos", 0));
        assertTrue(AppPreferences.getBooleanPref("equalizer_open", false) && music.getEqualizer().getEnabled());
        assertEquals(600, music.getBassBoost().getRoundedStrength());
    }
}
