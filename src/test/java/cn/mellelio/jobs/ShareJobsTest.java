/*
 * Drives the app launcher under Robolectric through the Share tab end to end: picking and sorting
 * songs, sending them to a peer WebServer on loopback, receiving from a faked hotspot owner,
 * deleting in edit mode, browser HTTP transfers and the friends bar. setUp seeds two songs into a
 * test media provider and onto the phone's storage, clears the server, progress and task-list
 * singletons, starts the launcher on the Share tab and waits until the audio list shows both rows.
 * Every wait goes through until, which advances the main looper's clock so dialog timers and
 * posted callbacks fire while background server threads run in real time. The singletons outlive a
 * single test, so they are cleared in both setUp and tearDown.
 */
package cn.mellelio.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import cn.bralaro.core.AppContext;
import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.image.ImageUtils;
import cn.mellelio.ui.download.AvatarItem;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.view.View;
import cn.bralaro.core.phone.waiter.ShareMessage;
import cn.mellelio.ui.fragment.ProgressFragment;
import cn.mellelio.views.connectdialog.ScanResultItemView;
import com.google.gson.Gson;
import de.greenrobot.event.EventBus;
import in.xplayer.android.HotspotNetwork;
import java.net.InetAddress;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import cn.bralaro.core.ap.ApControllerImpl;
import cn.bralaro.core.ap.JoinApEvent;
import cn.bralaro.core.phone.client.MessageClient;
import cn.bralaro.core.phone.connect.PhoneConnectUtils;
import cn.bralaro.core.phone.server.ServerManager;
import cn.bralaro.core.phone.server.WebServer;
import cn.bralaro.core.progress.ProgressInfo;
import cn.bralaro.core.progress.ProgressManager;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.ui.download.BaseItem;
import cn.mellelio.ui.fragment.ShareFragment;
import cn.mellelio.ui.fragment.ShareHistoryFragment;
import cn.mellelio.ui.fragment.ShareTabTest;
import cn.mellelio.ui.workers.AudioLoader;
import cn.mellelio.ui.workers.TaskListManager;
import cn.mellelio.views.connectdialog.FloatWithTextButton;
import cn.mellelio.views.connectdialog.NewMainDialog;
import cn.mellelio.views.connectdialog.NewMainDialog.DIALOG_STATE;
import in.xplayer.android.AppLauncher;
import in.xplayer.android.R;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Share tab's jobs from the launcher: choosing files (J12), send and history (J13, J16), receive and its progress panel (J14, J15), delete (J17), the browser transfer (J18), peer nicknames and avatars (J19). */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    /**
     * Each test gets a fresh root; the inbox and the peers' server roots live under it, so
     * received files from one test never satisfy another test's checks.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private AppLauncher launcher;
    private ShareFragment share;
    /**
     * inbox is the launcher's download root where received and uploaded files land; alpha and
     * bravo are the two seeded song files.
     */
    private File inbox, alpha, bravo;
    /**
     * Volatile because onEvent sets it on whatever thread EventBus delivers on, while the receive
     * test polls it from the test thread.
     */
    private volatile boolean joined;

    @Before
    public void setUp() throws Exception {
        // Registers the test provider under the "media" authority so the MediaStore inserts in
        // song and the query in the delete test reach it.
        Robolectric.setupContentProvider(ShareTabTest.Media.class, "media");
        // These managers are process-wide singletons; clearing them first makes task counts and
        // client lists start at zero, which the count assertions rely on.
        ServerManager.getInstance().clear();
        ProgressManager.getInstance().clearTasks();
        TaskListManager.getInstance().clearTasks(false);
        // The folder is created and assigned to inbox inside the call, so the field and the
        // launcher's root are the same directory.
        launcher = new AppLauncher(inbox = tmp.newFolder("inbox"));
        // Artist Zed versus Amy gives the reverse of the name order when sorting by artist;
        // alpha's 300000 bytes make a transfer large enough to compare byte for byte.
        alpha = song("alpha", "Zed", 300000);
        bravo = song("bravo", "Amy", 7);
        launcher.start(null);
        share = (ShareFragment) launcher.selectTab(2);
        AudioLoader.getInstance().onLoadFinished(null, null); // a reread, whatever earlier tests left
        // Waits for both inserted rows; without it the first assertions could read a half-loaded
        // list.
        until(() -> audio().getDataCount() == 2);
    }

    @After
    public void tearDown() {
        launcher.close();
        // Drains work posted during close before the server singleton is cleared.
        AppLauncher.idle();
        ServerManager.getInstance().clear();
    }

    private File song(String title, String artist, int size) throws Exception {
        // The file is named after the title's first letter, so "alpha" becomes a.mp3 and "bravo"
        // becomes b.mp3; two titles with the same initial would overwrite one file.
        File f = new File(launcher.app.getExternalFilesDir(null), title.charAt(0) + ".mp3"); // on the phone's storage
        // Writes size zero bytes, so the file's length always matches the _size column.
        Files.write(f.toPath(), new byte[size]);
        ContentValues v = new ContentValues();
        v.put("_data", f.getPath()); v.put("_display_name", f.getName()); v.put("_size", size); v.put("title", title);
        // date_modified and album are the same for both songs, so only the name and artist decide
        // any sort order.
        v.put("date_modified", 1500000000L); v.put("artist", artist); v.put("album", "Zulu");
        launcher.app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        return f;
    }

    /**
     * Each helper looks the view up again, so callers always reach the fragment's current view and
     * adapter.
     */
    private RecyclerView audioList() { return share.getView().findViewById(R.id.audio_listview); }

    @SuppressWarnings("unchecked")
    private HeaderAdapter<BaseItem> audio() { return (HeaderAdapter<BaseItem>) audioList().getAdapter(); }

    private FloatWithTextButton button(int id) { return share.getView().findViewById(id); }

    private NewMainDialog dialog() { return launcher.main.get().findViewById(R.id.share_dlg); }

    /** Taps the index-th song's row, as a user ticks it. */
    private void tapSong(int index) throws Exception {
        // HeaderAdapter puts header rows ahead of the data, so data index 0 is not adapter
        // position 0; this maps one to the other.
        int position = audio().getPositionOfDataIndex(index);
        // A row has no view holder until layout has bound it, so the click waits for that first.
        until(() -> audioList().findViewHolderForAdapterPosition(position) != null);
        audioList().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.audio_list_layout).performClick();
        // Lets the click's posted updates run before the caller checks counts.
        AppLauncher.idle();
    }

    /**
     * Keeps the list order, so comparing the string form checks both the names and their order.
     */
    private static List<String> names(List<? extends BaseItem> items) {
        List<String> names = new ArrayList<>();
        for (BaseItem item : items) names.add(item.displayName);
        return names;
    }

    /** Runs the main looper with the clock (the dialog's rings and timers) until done holds; about 10 s at most. */
    private static void until(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // At most 200 rounds: each advances the looper clock 100 ms and sleeps 20 ms of real time
        // so server and socket threads can progress between checks.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Checks once more after the loop, so running out of rounds fails with "timed out" instead
        // of carrying on.
        assertTrue("timed out", done.call());
    }

    @Test
    public void j12SelectFilesCountsOnTheSendButtonAndSortsByArtist() throws Exception {
        assertEquals("[a.mp3, b.mp3]", names(audio().getData()).toString());
        // With the artist sort Amy's b.mp3 moves ahead of Zed's a.mp3.
        share.getView().findViewById(R.id.artist_layout).performClick();
        AppLauncher.idle();
        assertEquals("[b.mp3, a.mp3]", names(audio().getData()).toString());
        // After the sort, index 0 is b.mp3; ticking both gives a count of 2, and tapping index 0
        // again unticks it, leaving 1.
        tapSong(0);
        tapSong(1);
        assertEquals(2, button(R.id.create_btn).getButton().getCenterCount());
        tapSong(0);
        assertEquals(1, button(R.id.create_btn).getButton().getCenterCount());
    }

    @Test
    public void j13j16SendQueuesUntilAPeerJoinsTheHotspotThenBothHistoryTabsListTheFiles() throws Exception {
        tapSong(0);
        tapSong(1);
        // The send button turns on the hotspot and queues the ticked files; the dialog reports
        // CREATE_SUCCESS once the hotspot is up.
        button(R.id.create_btn).getButton().performClick();
        until(() -> dialog().getCurrentState() == DIALOG_STATE.CREATE_SUCCESS);
        assertTrue(ApControllerImpl.getInstance().isApEnabled());
        // One queued task per ticked song.
        assertEquals(2, TaskListManager.getInstance().getTasks().size());
        // Port 0 lets the system pick a free port; the peer keeps its files under the temporary
        // root.
        WebServer peer = new WebServer(launcher.app, "127.0.0.1", 0, tmp.getRoot().getPath());
        peer.startServer();
        try {
            // Connects to the peer with a 5000 ms timeout; the dialog then moves to
            // CONNECT_SUCCESS.
            assertTrue(PhoneConnectUtils.connect("127.0.0.1", peer.getPeers(), peer.getListeningPort(), 5000));
            until(() -> dialog().getCurrentState() == DIALOG_STATE.CONNECT_SUCCESS);
            assertEquals(1, ServerManager.getInstance().getConnectedClients().size());
            // Waits for four progress entries at status 2 for the two files; the peer's server
            // runs in this JVM, so its entries land in the same ProgressManager singleton.
            until(() -> {
                int done = 0;
                for (ProgressInfo p : ProgressManager.getInstance().getTasks()) done += p.getStatus() == 2 ? 1 : 0;
                return done == 4;
            });
        } finally {
            // Stopped in finally so a failed wait does not leave the peer's threads and port open
            // for later tests.
            peer.stopServer();
        }
        // The received copy of alpha under the inbox must match the original byte for byte.
        assertArrayEquals(Files.readAllBytes(alpha.toPath()), Files.readAllBytes(new File(inbox, "XPlayer/audio/a.mp3").toPath()));
        ShareHistoryFragment history = history();
        history.getView().findViewById(R.id.history_sent_layout).performClick();
        assertEquals(Arrays.asList("b.mp3", "a.mp3"), names(history.items));
        history.getView().findViewById(R.id.history_receive_layout).performClick();
        assertEquals(Arrays.asList("b.mp3", "a.mp3"), names(history.items));

        launcher.close(); // the next start reads them back from the table, with the time each took
        // Every stored end time from the first run must fall strictly below this value, which the
        // loop below checks for both history tabs.
        AppContext.startTime = System.currentTimeMillis() + 1;
        launcher = new AppLauncher(inbox);
        launcher.start(null);
        share = (ShareFragment) launcher.selectTab(2);
        ShareHistoryFragment reloaded = history();
        // The reloaded fragment fills its items from the table asynchronously, so it waits for
        // both entries.
        until(() -> reloaded.items != null && reloaded.items.size() == 2);
        for (int tab : new int[]{R.id.history_sent_layout, R.id.history_receive_layout}) {
            reloaded.getView().findViewById(tab).performClick();
            // On failure the message shows the stored duration in ms.
            for (AvatarItem item : reloaded.items) assertTrue(item.endTime - item.startTime + " ms", item.endTime >= item.startTime && item.endTime < AppContext.startTime);
        }
    }

    private ShareHistoryFragment history() {
        ((ViewPager) share.getView().findViewById(R.id.sharePager)).setCurrentItem(3);
        // Runs the page switch so the history fragment is attached before the search; null is
        // returned if none is found.
        AppLauncher.idle();
        for (Fragment f : launcher.main.get().getSupportFragmentManager().getFragments()) if (f instanceof ShareHistoryFragment) return (ShareHistoryFragment) f;
        return null;
    }

    /**
     * Called by EventBus by method name once the receive test registers this object; it records
     * whether joining the hotspot succeeded.
     */
    public void onEvent(JoinApEvent event) {
        joined = event.isSuccess();
    }

    @Test
    public void j14j15ReceiveJoinsAFoundPhoneFetchesItsFileAndThePanelShowsIt() throws Exception {
        WifiManager wifi = (WifiManager) launcher.app.getSystemService(Context.WIFI_SERVICE);
        String ssid = "ADY-1a2b-Kim";
        // A single scan result, so the dialog's list should show exactly one entry.
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance(ssid, "02:00:00:00:01:00", "[ESS]", 2412, -40)));
        button(R.id.join_btn).getButton().performClick();
        ScanResultItemView found = dialog().findViewById(R.id.scan_list);
        until(() -> found.getCount() == 1);
        ((FloatWithTextButton) found.getChildView(0)).getButton().performClick();
        // Clicking the found hotspot adds a configured network, whose id the faked connection info
        // below reuses.
        until(() -> !wifi.getConfiguredNetworks().isEmpty());
        // This server acts as the phone that owns the hotspot.
        WebServer owner = new WebServer(launcher.app, "127.0.0.1", 0, tmp.getRoot().getPath());
        owner.startServer();
        // HotspotNetwork is closed on leaving the block, before the owner server stops in finally.
        try (HotspotNetwork net = new HotspotNetwork("127.0.0.2", owner.getListeningPort())) {
            DhcpInfo dhcp = new DhcpInfo(); // Kim's hotspot takes us; its gateway is Kim's phone
            dhcp.gateway = 0x0200007f;
            shadowOf(wifi).setDhcpInfo(dhcp);
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID(ssid);
            // The network id must match the configured one so the app takes this connection as the
            // hotspot it joined.
            shadowOf(info).setNetworkId(wifi.getConfiguredNetworks().get(0).networkId);
            shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
            EventBus.getDefault().register(this);
            // Setting the connection info is what triggers the join; the poll below then waits up
            // to about 5 s for the event.
            shadowOf(wifi).setConnectionInfo(info);
            for (int i = 0; i < 100 && !joined; i++) Thread.sleep(50);
            AppLauncher.idle(); // the dialog takes the join and starts the handshake
            // Both phones share this JVM's EventBus: Kim's own friends event waits on the main looper until ours has Kim.
            for (int i = 0; i < 100 && ServerManager.getInstance().getClientCount() == 0; i++) Thread.sleep(50);
            until(() -> dialog().getCurrentState() == DIALOG_STATE.CONNECT_SUCCESS_WAITING);
            // The connected client is the HotspotNetwork address, not the owner server's own
            // loopback address.
            assertEquals("127.0.0.2", ServerManager.getInstance().getConnectedClients().get(0).getIp());

            ProgressInfo song = new ProgressInfo(); // Kim sends a song
            song.category = "audio";
            song.path = alpha.getPath();
            song.fileName = "kim.mp3";
            // size and totalBytes both come from the source file's length, so the transfer is
            // checked against the real byte count.
            song.size = song.totalBytes = alpha.length();
            song.taskId = "kim-1";
            ProgressInfo app = new ProgressInfo(); // and an app
            app.category = "app";
            app.path = bravo.getPath();
            app.fileName = "kim.apk";
            app.size = app.totalBytes = bravo.length();
            app.taskId = "kim-2";
            // Our address as the owner sees it, so the share message is sent back to this app.
            String me = owner.getPeers().getConnectedClients().get(0).getIp();
            assertTrue(MessageClient.sendShareMessage(me, new Gson().toJson(ShareMessage.fromFileInfomation(Arrays.asList(song, app)))));
            // Waits until the second task, the app file, reaches status 2.
            until(() -> ProgressManager.getInstance().getTasks().get(1).getStatus() == 2);
        } finally {
            owner.stopServer();
        }
        File received = new File(inbox, "XPlayer/audio/kim.mp3");
        assertArrayEquals(Files.readAllBytes(alpha.toPath()), Files.readAllBytes(received.toPath()));
        ProgressFragment panel = (ProgressFragment) launcher.main.get().getSupportFragmentManager().findFragmentById(R.id.progress_container);
        // Four children: a group header and a row for each of the two received files; it also
        // waits for the installer activity to start.
        until(() -> panel.isVisible() && panel.historyList.getChildCount() == 4 // a group header and a row each
                && shadowOf(launcher.main.get()).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, so the next call below sees only the one
        // started by the open button.
        Intent installer = shadowOf(launcher.main.get()).getNextStartedActivity(); // the received app goes to the installer
        assertEquals(ProgressInfo.APK_MIME_TYPE, installer.getType());
        assertEquals(Uri.fromFile(new File(ProgressManager.getInstance().getTasks().get(1).path)), installer.getData());
        String header = ((TextView) panel.historyList.getChildAt(2).findViewById(R.id.text1)).getText().toString(); // a count follows once a row updates
        assertTrue(header, header.startsWith(launcher.app.getString(R.string.cn_bralaro_core_history_progress_item_title_receive_audio)));
        // The row's size text must equal the platform's formatting of the source file's length.
        assertEquals(Formatter.formatFileSize(launcher.app, alpha.length()), ((TextView) panel.historyList.getChildAt(3).findViewById(R.id.history_progress_item_file_size_tv)).getText().toString());
        View open = panel.historyList.getChildAt(3).findViewById(R.id.history_progress_complete_opt_btn);
        assertEquals(View.VISIBLE, open.getVisibility());
        open.performClick();
        assertEquals(Uri.fromFile(received), shadowOf(launcher.main.get()).getNextStartedActivity().getData());
    }

    @Test
    public void j17EditModeDeletesTheChosenFileAndItsMediaStoreRow() throws Exception {
        // In edit mode tapping a song marks it for deletion instead of ticking it for sending.
        share.getView().findViewById(R.id.share_edit_mode).performClick();
        tapSong(0);
        button(R.id.delete_btn).getButton().performClick();
        // Confirms through the positive button of the dialog that the delete button raised.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDefaultPositive).performClick();
        until(() -> { // the file goes first, then its row
            try (Cursor rows = launcher.app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, null, null, null)) {
                // Exactly one row must remain, and it must be bravo's.
                return rows.getCount() == 1 && rows.moveToFirst() && bravo.getPath().equals(rows.getString(0));
            }
        });
        assertFalse(alpha.exists());
        assertTrue(bravo.exists());
    }

    @Test
    public void j18BrowserDownloadsAndUploadsThroughTheServiceWebServer() throws Exception {
        // The service's web server listens on the fixed WebServer.PORT, so the test waits until
        // any HTTP response arrives there.
        String base = "http://127.0.0.1:" + WebServer.PORT;
        until(() -> {
            try {
                // Any response code counts as up; an IOException means the server is not listening
                // yet.
                return ((HttpURLConnection) new URL(base + "/").openConnection()).getResponseCode() > 0;
            } catch (java.io.IOException e) {
                return false;
            }
        });
        // Encodes the absolute file path while keeping its slashes, so the URL path is the file's
        // path.
        HttpURLConnection get = (HttpURLConnection) new URL(base + Uri.encode(alpha.getPath(), "/")).openConnection();
        try (InputStream in = get.getInputStream()) {
            assertArrayEquals(Files.readAllBytes(alpha.toPath()), in.readAllBytes());
        }
        HttpURLConnection post = (HttpURLConnection) new URL(base + "/upload").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "multipart/form-data; boundary=XX");
        // A multipart body with boundary XX and three fields: imei, the target path and a 300-byte
        // file part ("0123456789" repeated 30 times).
        String body = "--XX\r\nContent-Disposition: form-data; name=\"imei\"\r\n\r\nbrowser\r\n"
                + "--XX\r\nContent-Disposition: form-data; name=\"path\"\r\n\r\nup.mp3\r\n"
                + "--XX\r\nContent-Disposition: form-data; name=\"file\"; filename=\"blob\"\r\n\r\n" + "0123456789".repeat(30) + "\r\n--XX--\r\n";
        try (OutputStream out = post.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        assertEquals(200, post.getResponseCode());
        // The 300 bytes land under the name from the path field, not the part's filename "blob".
        assertEquals(300, new File(inbox, "XPlayer/audio/up.mp3").length());
    }

    @Test
    public void j19PeerNicknameAndAvatarShowInTheFriendsBar() throws Exception {
        // Saves a 23 by 17 bitmap under this device's id; its width identifies it when the avatar
        // shows up.
        ImageUtils.saveBitmap(AppPreferences.getDeviceId(), Bitmap.createBitmap(23, 17, Bitmap.Config.ARGB_8888)); // the avatar Kim's phone serves
        // Builds a connect request from this app, then overrides the nickname and id so the
        // friends bar shows a distinct peer.
        cn.bralaro.core.phone.protocol.ConnectRequestData kim = cn.bralaro.core.phone.protocol.ConnectRequestInfo.createRequestData(launcher.app);
        kim.setNickname("Kim");
        kim.setImei("kim-phone");
        // Posts the request to this app's own connect endpoint with a 5000 ms timeout.
        MessageClient.post(WebServer.urlOf("127.0.0.1", WebServer.PATH_CONNECT), kim.toString(), 5000);
        until(() -> {
            TextView name = launcher.main.get().findViewById(R.id.connected_friend_name_tv);
            return name != null && "Kim".equals(name.getText().toString());
        });
        assertEquals("kim-phone", ServerManager.getInstance().getConnectedClients().get(0).getImei());
        ImageView avatar = launcher.main.get().findViewById(R.id.connected_friend_avatar_iv);
        // A width of 23 proves the shown avatar is the saved bitmap, not a default image.
        until(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 23);
    }
}
