/*
 * Runs the download manager against a StubServer on loopback that serves a fixed random
 * 100,000-byte body, with the save folder in a temporary directory. Downloads start through
 * DownloadUtil.addToDownloads; the manager's EventBus events, posted from its own threads, collect
 * in a blocking queue that statusesUntilEnd drains with timeouts. Partial bytes live in
 * tag.download and the finished file in tag.mp3, so the tests can seed a resume and check the
 * outcome on disk.
 */
package cn.mellelio.discover;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.mellelio.ui.download.DiscoverAudioItem;
import de.greenrobot.event.EventBus;
import in.xplayer.stub.StubServer;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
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

/** The discover download manager against the stand-in file host on loopback. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private final byte[] body = new byte[100_000];
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AppPreferences.setSavePosition(tmp.getRoot().getPath());
        // Gives the save folder's StatFs 1000 blocks of each kind, so a free-space check on it
        // sees room rather than zero.
        ShadowStatFs.registerStats(tmp.getRoot(), 1000, 1000, 1000);
        // Seed 1 yields the same bytes every run, and random content means a misplaced range or a
        // duplicated chunk shows up as a byte mismatch.
        new Random(1).nextBytes(body);
        server = StubServer.startForApp().putFile("/song.mp3", body);
        EventBus.getDefault().register(this);
        // Registered under the media authority so that deleting a file has a provider to call.
        Robolectric.setupContentProvider(MediaStore.class, "media"); // the device's media store
    }

    /** The device's media store: deleting a file also deletes its (here absent) media rows. */
    public static class MediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void tearDown() {
        // Unregisters so that a later test's events are not queued into this instance.
        EventBus.getDefault().unregister(this);
        server.close();
    }

    /**
     * Public onEvent methods taking one event type are how this EventBus finds subscribers; by
     * default they run on the posting thread, hence the thread-safe queue.
     */
    public void onEvent(DiscoverAudioItemEvent e) { events.add(e); }

    public void onEvent(DiscoverProgressManagerEvent e) { events.add(e); }

    /** Statuses of the item's status-change events until it ends (2 done, 3 failed). */
    private String statusesUntilEnd(String tag) throws Exception {
        // Each poll waits up to ten seconds, so a worker that goes silent fails the assert instead
        // of hanging; other event kinds and other tags are skipped, and statuses are concatenated,
        // so "12" means 1 then 2.
        StringBuilder seen = new StringBuilder();
        while (true) {
            Object e = events.poll(10, TimeUnit.SECONDS);
            assertTrue("download did not end", e != null);
            if (!(e instanceof DiscoverAudioItemEvent)) continue;
            DiscoverAudioItemEvent ev = (DiscoverAudioItemEvent) e;
            if (!ev.isStatChanged() || !tag.equals(ev.getInformation().tag)) continue;
            seen.append(ev.getStatus());
            if (ev.getStatus() == 2 || ev.getStatus() == 3) return seen.toString();
        }
    }

    private DiscoverAudioItem download(String tag, int savedBytes) throws Exception {
        DiscoverAudioItem item = new DiscoverAudioItem();
        item.tag = tag;
        item.downloadUrl = server.url() + "/song.mp3";
        item.songName = tag;
        item.fileExt = "mp3";
        item.name = "audio";
        // A positive savedBytes seeds the partial file with the body's first bytes, as an
        // interrupted earlier run would leave it; with 30,000 the next request should ask for
        // bytes from 30000 on.
        if (savedBytes > 0) {
            File part = temp(tag);
            part.getParentFile().mkdirs();
            Files.write(part.toPath(), Arrays.copyOf(body, savedBytes));
        }
        DownloadUtil.addToDownloads(RuntimeEnvironment.getApplication(), item);
        return item;
    }

    private static File temp(String tag) {
        return new File(BackgroundTaskManager.getInstance().getFilePath("audio", tag + ".download"));
    }

    private static byte[] saved(String tag) throws Exception {
        return Files.readAllBytes(new File(BackgroundTaskManager.getInstance().getFilePath("audio", tag + ".mp3")).toPath());
    }

    @Test
    public void downloadCompletesWithStatusAndProgressEvents() throws Exception {
        download("a", 0);
        assertEquals("12", statusesUntilEnd("a"));
        assertArrayEquals(body, saved("a"));
        // On success the partial file is gone and the manager no longer tracks the item.
        assertFalse(temp("a").exists());
        assertNull(DownloadManager.getInstance().getItem("a"));
        Object e;
        // The all-finished notice may arrive after other events, so events are skipped until one
        // of type ALL_TASK_FINISHED comes, each wait capped at five seconds.
        do {
            e = events.poll(5, TimeUnit.SECONDS);
            assertTrue("no all-finished event", e != null);
        } while (!(e instanceof DiscoverProgressManagerEvent)
                || ((DiscoverProgressManagerEvent) e).getType() != DiscoverProgressManagerEvent.ALL_TASK_FINISHED);
    }

    @Test
    public void resumeSendsRangeAndYieldsWholeFile() throws Exception {
        download("b", 30_000);
        assertEquals("12", statusesUntilEnd("b"));
        // The first request resumes at exactly the seeded length.
        assertEquals("bytes=30000-", server.requests().get(0).headers.get("Range").get(0));
        assertArrayEquals(body, saved("b"));
    }

    @Test
    public void serverIgnoringRangeStillYieldsTheRightFile() throws Exception {
        // With ranges off, the host sends all 100,000 bytes despite the Range header; appending
        // them to the 30,000 seeded bytes would give 130,000, so the exact match shows the manager
        // starts the file over.
        server.ranges(false);
        download("c", 30_000);
        assertEquals("12", statusesUntilEnd("c"));
        assertArrayEquals(body, saved("c"));
    }

    @Test
    public void failedDownloadEndsFailedAndCancelRemovesPartialFile() throws Exception {
        server.put("/song.mp3", 404, "");
        DiscoverAudioItem item = download("d", 30_000);
        assertEquals("13", statusesUntilEnd("d"));
        // The failed item keeps the asserted rating, stays listed with status 3, has no .mp3, and
        // keeps its partial bytes.
        assertEquals(-203, item.rating);
        assertEquals(3, DownloadManager.getInstance().getItem("d").getStatus());
        assertFalse(new File(BackgroundTaskManager.getInstance().getFilePath("audio", "d.mp3")).exists());
        assertTrue(temp("d").exists());

        // Cancelling then deletes the partial file and drops the item.
        DownloadManager.getInstance().cancelItem("d");
        assertFalse(temp("d").exists());
        assertNull(DownloadManager.getInstance().getItem("d"));
    }
}
