package cn.mellelio.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import cn.bralaro.core.AppContext;
import cn.bralaro.core.phone.connect.PhoneConnectUtils;
import cn.bralaro.core.phone.server.ServerManager;
import cn.bralaro.core.phone.server.WebServer;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.progress.ProgressInfo;
import cn.bralaro.core.progress.ProgressManager;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.ui.download.ApkItem;
import cn.mellelio.ui.download.BaseItem;
import cn.mellelio.ui.workers.AudioLoader;
import cn.mellelio.ui.workers.TaskListManager;
import cn.mellelio.views.connectdialog.ConnectStateEvent;
import cn.mellelio.views.connectdialog.ShareEvent;
import de.greenrobot.event.EventBus;
import in.xplayer.android.R;
import in.xplayer.android.TestState;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The Share tab and the transfer panel, with the other phone a second server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class ShareTabTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final List<ShareEvent> shareEvents = new ArrayList<>();
    private ActivityController<FragmentActivity> host;
    private ShareFragment share;
    private ProgressFragment panel;
    private WebServer me, peer;
    private File inbox, alpha, bravo;

    /** The device's media store: one table, as MediaStore.Files covers audio rows too. */
    public static class Media extends ContentProvider {
        static SQLiteDatabase db;
        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data, _display_name, _size INTEGER, date_modified INTEGER,"
                    + " mime_type, title, album_id, duration, artist, album, artist_id, title_key, artist_key, album_key)");
            return true;
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return db.query("files", p, s, a, null, null, o); }
        @Override public Uri insert(Uri u, ContentValues v) { return Uri.withAppendedPath(u, "" + db.insert("files", null, v)); }
        @Override public int delete(Uri u, String s, String[] a) { return db.delete("files", s, a); }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        @Override public String getType(Uri u) { return null; }
    }

    public void onEvent(ShareEvent event) { shareEvents.add(event); }

    private File song(String title, int size) throws Exception {
        File f = new File(tmp.newFolder(), title.charAt(0) + ".mp3");
        Files.write(f.toPath(), new byte[size]);
        ContentValues v = new ContentValues();
        v.put("_data", f.getPath()); v.put("_display_name", f.getName()); v.put("_size", size); v.put("title", title);
        v.put("date_modified", 1500000000L); v.put("artist", "Amy"); v.put("album", "Zulu");
        AppContext.getContext().getContentResolver().insert(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        return f;
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        TestState.reset();
        Robolectric.setupContentProvider(Media.class, "media");
        inbox = tmp.newFolder("inbox");
        AppPreferences.setSavePosition(inbox.getPath());
        alpha = song("alpha", 300000);
        bravo = song("bravo", 7);
        ServerManager.getInstance().clear();
        ProgressManager.getInstance().clearTasks();
        TaskListManager.getInstance().clearTasks(false);
        (me = new WebServer(app, "127.0.0.1", 0, tmp.getRoot().getPath())).startServer();
        (peer = new WebServer(app, "127.0.0.1", 0, tmp.getRoot().getPath())).startServer();
        EventBus.getDefault().register(this);
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FrameLayout root = new FrameLayout(host.get()); // the panel slides over the tabs
        for (int id : new int[]{R.id.fragment_container, R.id.progress_container}) {
            FrameLayout box = new FrameLayout(host.get());
            box.setId(id);
            root.addView(box, -1, -1);
        }
        host.get().setContentView(root);
        host.get().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, share = new ShareFragment())
                .add(R.id.progress_container, panel = new ProgressFragment()).commitNow();
        panel.onHidden(); // the panel is open (its flags are named the other way round)
        await(() -> share.audioFragment.adapter != null && share.audioFragment.adapter.getDataCount() == 2);
    }

    @After
    public void tearDown() {
        host.destroy();
        EventBus.getDefault().unregister(this);
        me.stopServer();
        peer.stopServer();
        ServerManager.getInstance().clear();
        Media.db.close();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps the row of the index-th item of a page's list (the row is its check target). */
    private static void tapRow(RecyclerView list, HeaderAdapter<?> adapter, int index, int target) throws Exception {
        int position = adapter.getPositionOfDataIndex(index);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(target).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(List<? extends BaseItem> items) {
        List<String> names = new ArrayList<>();
        for (BaseItem item : items) names.add(item.displayName);
        return names;
    }

    @Test
    public void chosenSongsQueueWithoutPeerThenReachThePeerAndShowDoneInPanelAndHistory() throws Exception {
        ShareAudioFragment audio = share.audioFragment;
        tapRow(audio.recyclerView, audio.adapter, 0, R.id.audio_list_layout);
        tapRow(audio.recyclerView, audio.adapter, 1, R.id.audio_list_layout);
        assertEquals(2, share.sendButton.getButton().getCenterCount());
        tapRow(audio.recyclerView, audio.adapter, 1, R.id.audio_list_layout);
        assertEquals(1, share.sendButton.getButton().getCenterCount());
        tapRow(audio.recyclerView, audio.adapter, 1, R.id.audio_list_layout);

        // no peer yet: the songs queue and the connect dialog is asked to make a hotspot
        share.sendButton.getButton().performClick();
        await(() -> TaskListManager.getInstance().getTasks().size() == 2);
        assertTrue(shareEvents.get(0).isCreateEvent());
        assertEquals(0, share.sendButton.getButton().getCenterCount());

        // the other phone joins: the queue goes out and the peer fetches both songs
        assertTrue(PhoneConnectUtils.connect("127.0.0.1:" + peer.getListeningPort(), ServerManager.getInstance(), me.getListeningPort(), 5000));
        EventBus.getDefault().post(new ConnectStateEvent(ConnectStateEvent.TYPE_FINISH_CONNECT));
        await(() -> {
            int done = 0;
            for (ProgressInfo p : ProgressManager.getInstance().getTasks()) done += p.getStatus() == 2 ? 1 : 0;
            return done == 4;
        });
        assertArrayEquals(Files.readAllBytes(alpha.toPath()), Files.readAllBytes(new File(inbox, "XPlayer/audio/a.mp3").toPath()));
        assertEquals(7, new File(inbox, "XPlayer/audio/b.mp3").length());
        assertFalse(TaskListManager.getInstance().hasItems());

        // the panel (one for both sides here: they share the task list) shows the sent and received rows done
        await(() -> {
            int open = 0;
            for (int i = 0; i < panel.historyList.getChildCount(); i++) {
                View button = panel.historyList.getChildAt(i).findViewById(R.id.history_progress_complete_opt_btn);
                open += button != null && button.getVisibility() == View.VISIBLE ? 1 : 0;
            }
            return open == 4;
        });

        ShareHistoryFragment history = (ShareHistoryFragment) share.pagerAdapter.getFragment(3);
        history.sentLayout.performClick();
        assertEquals("[b.mp3, a.mp3]", names(history.items).toString());
        history.receiveLayout.performClick();
        assertEquals("[b.mp3, a.mp3]", names(history.items).toString());
    }

    @Test
    public void deleteRemovesTheChosenFileAndItsMediaStoreRow() throws Exception {
        share.editModeText.performClick();
        ShareAudioFragment audio = share.audioFragment;
        tapRow(audio.recyclerView, audio.adapter, 0, R.id.audio_list_layout);
        assertEquals(1, share.deleteButton.getButton().getCenterCount());
        share.deleteButton.getButton().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDefaultPositive).performClick();
        await(() -> {
            Cursor rows = Media.db.query("files", new String[]{"_data"}, null, null, null, null, null);
            return rows.getCount() == 1 && rows.moveToFirst() && bravo.getPath().equals(rows.getString(0));
        });
        assertFalse(alpha.exists());
        assertTrue(bravo.exists());
        AudioLoader.getInstance().onLoadFinished(null, null); // the media store changed
        await(() -> audio.adapter.getDataCount() == 1);
    }

    @Test
    public void deleteOnTheAppsPageAsksToUninstallTheChosenPackage() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.user";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = tmp.newFile("user.apk").getPath();
        shadowOf(AppContext.getContext().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(info.packageName, "Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(AppContext.getContext().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(AppContext.getContext().getPackageManager()).addIntentFilterForActivity(main, launcher);
        share.editModeText.performClick();
        ((android.support.v4.view.ViewPager) share.getView().findViewById(R.id.sharePager)).setCurrentItem(2);
        ShareAppFragment apps = share.appFragment;
        await(() -> apps.getAdapter().getDataCount() > 0);
        int index = 0;
        while (!"com.example.user".equals(((ApkItem) apps.getAdapter().getData().get(index)).itemKey)) index++;
        tapRow(apps.recyclerView, apps.getAdapter(), index, R.id.rl_app_item);
        share.deleteButton.getButton().performClick();
        Intent uninstall = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.user", uninstall.getDataString());
    }
}
