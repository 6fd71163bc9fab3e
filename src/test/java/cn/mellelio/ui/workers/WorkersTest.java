/*
 * Runs AudioLoader, VideoLoader, MediaManager, HistoryLoader and AppInfoWorker against rows the
 * test writes into a Media content provider, FavoriteDatabase and the package manager shadow.
 * add() creates a real file in the temporary folder for each media row, so a loader that checks
 * the disk finds it. The test registers itself on EventBus and collects every event in events, and
 * the worker tests read the last event posted after run(). Media sends each URI to an audio or a
 * files table, and tearDown closes its database.
 */
package cn.mellelio.ui.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import cn.bralaro.core.AppContext;
import cn.bralaro.core.provider.FavoriteDatabase;
import cn.bralaro.core.utils.StringDecoder;
import cn.mellelio.ui.download.AlbumItem;
import cn.mellelio.ui.download.ApkItem;
import cn.mellelio.ui.download.AvatarItem;
import cn.mellelio.ui.download.BaseItem;
import cn.mellelio.ui.download.GalleryItem;
import cn.mellelio.ui.download.GalleryVideoItem;
import cn.mellelio.ui.download.VideoItem;
import de.greenrobot.event.EventBus;
import in.xplayer.android.TestState;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The media-store, history and app-list workers over a media store and database the test fills. */
@RunWith(RobolectricTestRunner.class)
public class WorkersTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Holds every delivered event in order; the worker tests read its last entry.
     */
    private final List<Object> events = new ArrayList<>();

    /** The device's media store: audio rows and file rows, each an SQLite table. */
    public static class Media extends ContentProvider {
        /**
         * Both tables share these columns, so one add() suits either URI.
         */
        private static final String COLS = "(_id INTEGER PRIMARY KEY, _data, _display_name, _size INTEGER,"
                + " date_modified INTEGER, mime_type, title, duration INTEGER, artist, album, album_id, artist_id,"
                + " bucket_id, bucket_display_name, media_type INTEGER, date_added, title_key, artist_key, album_key)";
        /**
         * Static so tearDown can close it; onCreate replaces it whenever the provider is set up.
         */
        static SQLiteDatabase db;
        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio " + COLS);
            db.execSQL("CREATE TABLE files " + COLS);
            return true;
        }
        /**
         * Audio URIs have /audio/ in their path; every other URI, MediaStore.Files included, goes
         * to files.
         */
        private static String table(Uri u) { return u.getPath().contains("/audio/") ? "audio" : "files"; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return db.query(table(u), p, s, a, null, null, o); }
        @Override public Uri insert(Uri u, ContentValues v) { return Uri.withAppendedPath(u, "" + db.insert(table(u), null, v)); }
        @Override public int delete(Uri u, String s, String[] a) { return db.delete(table(u), s, a); }
        /**
         * Updates change nothing and report 0 rows.
         */
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        @Override public String getType(Uri u) { return null; }
    }

    @Before
    public void setUp() {
        TestState.reset();
        Robolectric.setupContentProvider(Media.class, "media");
        // EventBus finds onEvent by its name, and its Object parameter matches every event type.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        Media.db.close();
    }

    public void onEvent(Object event) { events.add(event); }

    private String add(Uri uri, String path, String title, String artist, String album, int mediaType) throws Exception {
        // The file is created on disk, so the row's _data names something that exists.
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        f.createNewFile();
        ContentValues v = new ContentValues();
        // date_modified is in seconds, and the loaders report it in milliseconds: 1500000000
        // becomes 1500000000000 below.
        v.put("_data", f.getPath()); v.put("_size", 100); v.put("date_modified", 1500000000L); v.put("title", title);
        v.put("duration", 7000); v.put("artist", artist); v.put("album", album); v.put("media_type", mediaType);
        // bucket_id comes from the parent path and bucket_display_name is the folder's own name,
        // matching the media store's grouping by folder.
        v.put("bucket_id", f.getParent().hashCode()); v.put("bucket_display_name", f.getParentFile().getName());
        AppContext.getContext().getContentResolver().insert(uri, v);
        return f.getPath();
    }

    @Test
    public void audioLoaderReadsArtistAlbumAndSortKeysAndSeesRenames() throws Exception {
        Uri audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        add(audio, "Music/b.mp3", "bravo", "Zed", "Alpine", 2);
        String a = add(audio, "Music/a.mp3", "alpha", "Amy", "Zulu", 2);
        // The row stays while its file is removed, and the title list's size of 2 shows the loader
        // drops it.
        new File(add(audio, "Music/gone.mp3", "gone", "Gil", "Gap", 2)).delete(); // a row whose file is gone
        AudioLoader loader = AudioLoader.getInstance();
        loader.reloadAudio();
        // Sorted by artist, Amy's alpha comes before Zed's bravo.
        AlbumItem first = loader.getAudiosSortedByArtist().get(0);
        // the artist and album columns land in artist and album (the comparators and AudioKeyUtils read them)
        assertEquals("alpha|Amy|Zulu|A|1500000000000|7000", first.title + "|" + first.artist + "|"
                + first.album + "|" + first.sortKey + "|" + first.timestamp + "|" + first.duration);
        // Sorted by album, Alpine (bravo) comes ahead of Zulu (alpha).
        assertEquals("bravo", loader.getAudiosSortedByAlbum().get(0).title);
        assertEquals(2, loader.getAudiosSortedByTitle().size());
        // the same number of files, one of them renamed: the list follows
        AppContext.getContext().getContentResolver().delete(audio, "_data=?", new String[]{a});
        String c = add(audio, "Music/c.mp3", "charlie", "Cy", "Co", 2);
        loader.reloadAudio();
        // Sorted by title the list is bravo, charlie, so index 1 is the new file.
        assertEquals(c, loader.getAudiosSortedByTitle().get(1).getPath());
    }

    @Test
    public void videoLoaderListsVideosUnderTheirLetterHidingDotFolders() throws Exception {
        Uri files = MediaStore.Files.getContentUri("external");
        // Media type 3 marks the video rows, and the type 0 text file is left out.
        add(files, "Movies/b.mp4", "bravo", null, null, 3);
        add(files, "Movies/a.mkv", "alpha", null, null, 3);
        // The .private folder name starts with a dot, so c.mp4 is hidden.
        add(files, "Movies/.private/c.mp4", "charlie", null, null, 3);
        add(files, "Docs/d.txt", "delta", null, null, 0);
        VideoLoader.getInstance().loadVideos();
        List<GalleryVideoItem> videos = VideoLoader.getInstance().getVideos();
        assertEquals(2, videos.size());
        // folder holds the title's first letter in upper case, and the mkv file counts as a video.
        assertEquals("alpha|A|7000|a.mkv", videos.get(0).title + "|" + videos.get(0).folder + "|"
                + videos.get(0).duration + "|" + new File(videos.get(0).getPath()).getName());
        assertEquals("B", videos.get(1).folder);
    }

    @Test
    public void mediaManagerGroupsFilesByFolderAndHidesDotFoldersForEveryType() throws Exception {
        Uri files = MediaStore.Files.getContentUri("external");
        // Type 2 rows are audio; the one under .cache is hidden, as dot folders are for videos.
        add(files, "Music/a.mp3", "alpha", "Amy", null, 2);
        add(files, "Music/.cache/h.mp3", "hidden", "Hal", null, 2);
        add(files, "Movies/v.mp4", "video", null, null, 3);
        List<VideoItem> items = new ArrayList<>();
        List<GalleryItem> folders = new ArrayList<>();
        new MediaManager(AppContext.getContext()).loadMediaFiles(items, folders);
        // Only a.mp3 and v.mp4 remain.
        assertEquals(2, items.size());
        // name holds the kind, video or audio, and each folder's sizeText counts its items using
        // the kind's word.
        assertEquals("video|Movies|1 videos", items.get(0).name + "|" + folders.get(0).title + "|" + folders.get(0).sizeText);
        assertEquals("audio|alpha|Music|1 audio", items.get(1).name + "|" + items.get(1).title + "|"
                + folders.get(1).title + "|" + folders.get(1).sizeText);
        // Each item's album matches the album field of its folder.
        assertEquals(items.get(1).album, folders.get(1).album);
    }

    private void history(String name, int direction) {
        ContentValues v = new ContentValues();
        // The path, title and sender columns go through StringDecoder.encode, and the kind,
        // direction and numbers are stored as they are.
        v.put("p2_t1", StringDecoder.encode("/sdcard/" + name)); v.put("t1_t2", StringDecoder.encode(name));
        // The time is 5000 ms before the app's start time.
        v.put("c1_g4", "audio"); v.put("n3_a4", StringDecoder.encode("Bob")); v.put("d3_m2", AppContext.startTime - 5000);
        v.put("d3", direction); v.put("s3_t2", 2); v.put("v2_c1", "(0){k}"); v.put("d1_l8", 0);
        FavoriteDatabase.getInstance().insert(v);
    }

    @Test
    public void historyLoaderSplitsSentAndReceivedRows() {
        history("in.mp3", 0);
        history("out.mp3", 1);
        // run() posts a DatabaseHistoryLoadedEvent, which is the last collected event.
        new HistoryLoader().run();
        DatabaseHistoryLoadedEvent event = (DatabaseHistoryLoadedEvent) events.get(events.size() - 1);
        // Direction 1 rows come back as sent and direction 0 rows as received.
        assertEquals("[out.mp3]", names(event.getSend_messages()).toString());
        assertEquals("[in.mp3]", names(event.getRece_messages()).toString());
        AvatarItem in = event.getRece_messages().get(0);
        // The received item's path and sender come back decoded, and its kind is 0.
        assertEquals("/sdcard/in.mp3|Bob|0", in.getPath() + "|" + in.uniqueId + "|" + in.kind);
    }

    private static List<String> names(List<? extends BaseItem> items) {
        List<String> names = new ArrayList<>();
        // Apps are named by package and other items by display name.
        for (BaseItem item : items) names.add(item instanceof ApkItem ? ((ApkItem) item).itemKey : item.displayName);
        return names;
    }

    private void app(String pkg, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // FLAG_SYSTEM is the only difference between the two packages, so it decides which list
        // each lands in.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        // sourceDir names a file that is never created.
        info.applicationInfo.sourceDir = tmp.getRoot().getPath() + "/" + pkg + ".apk";
        shadowOf(AppContext.getContext().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(AppContext.getContext().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Each package gets a main activity with a launcher filter, so it shows as a launchable
        // app.
        shadowOf(AppContext.getContext().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void appWorkerSplitsUserAndSystemApps() throws Exception {
        app("com.example.user", false);
        app("com.example.system", true);
        new AppInfoWorker().run();
        GetAppInfoEvent event = (GetAppInfoEvent) events.get(events.size() - 1);
        // The local list may hold other installed packages, so only membership is checked.
        assertTrue(names(event.getLocal()).contains("com.example.user"));
        assertFalse(names(event.getLocal()).contains("com.example.system"));
        assertEquals("[com.example.system]", names(event.getSystem()).toString());
        // The assertion pins the system item's state at 4.
        assertEquals(4, event.getSystem().get(0).state);
    }
}
