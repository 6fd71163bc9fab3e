/*
 * Installs a package with a launcher activity, opens ShareFragment in edit mode on its apps page,
 * selects that app's row and presses delete, expecting an ACTION_DELETE intent for the package.
 * Media serves the "media" content authority from an in-memory SQLite table, so the tab's media
 * queries run against an empty table. Because the tab's pages load asynchronously, await()
 * advances the main looper in steps until a condition holds or 20 seconds pass.
 */
package cn.mellelio.ui.fragment;

import static org.junit.Assert.assertEquals;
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
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import cn.bralaro.core.AppContext;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.ui.download.ApkItem;
import in.xplayer.android.R;
import in.xplayer.android.TestState;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Share tab's apps page: edit mode's delete hands the chosen app to the system's uninstaller. */
@RunWith(RobolectricTestRunner.class)
public class ShareTabTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private ActivityController<FragmentActivity> host;
    private ShareFragment share;

    /** The device's media store: one table, as MediaStore.Files covers audio rows too. */
    public static class Media extends ContentProvider {
        /**
         * Static so tearDown can close it; onCreate replaces it each time the provider is set up.
         */
        static SQLiteDatabase db;
        @Override public boolean onCreate() {
            // create(null) opens an in-memory database.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data, _display_name, _size INTEGER, date_modified INTEGER,"
                    + " mime_type, title, album_id, duration, artist, album, artist_id, title_key, artist_key, album_key)");
            return true;
        }
        /**
         * Every URI reads the one files table, with no grouping or having clause.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return db.query("files", p, s, a, null, null, o); }
        /**
         * Returns the URI with the new row id appended.
         */
        @Override public Uri insert(Uri u, ContentValues v) { return Uri.withAppendedPath(u, "" + db.insert("files", null, v)); }
        @Override public int delete(Uri u, String s, String[] a) { return db.delete("files", s, a); }
        /**
         * Updates change nothing and report 0 rows.
         */
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        @Override public String getType(Uri u) { return null; }
    }

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        // Registers Media under "media", the authority the MediaStore URIs use.
        Robolectric.setupContentProvider(Media.class, "media");
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FrameLayout tabs = new FrameLayout(host.get());
        // ShareFragment is added to a container with the id fragment_container.
        tabs.setId(R.id.fragment_container);
        host.get().setContentView(tabs);
        host.get().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, share = new ShareFragment()).commitNow();
        await(() -> share.audioFragment.adapter != null); // the tab's pages are up
    }

    @After
    public void tearDown() {
        host.destroy();
        Media.db.close();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each round moves the main looper clock on by 50 ms, running posted and delayed tasks,
        // then sleeps 10 ms to let background work progress.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A condition still false after 20 seconds fails the test here.
        assertTrue(done.getAsBoolean());
    }

    /** Taps the row of the index-th item of a page's list (the row is its check target). */
    private static void tapRow(RecyclerView list, HeaderAdapter<?> adapter, int index, int target) throws Exception {
        // Converts the data index to an adapter position, since the adapter keeps the two apart.
        int position = adapter.getPositionOfDataIndex(index);
        // The row's holder exists only once the list has bound that position.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(target).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteOnTheAppsPageAsksToUninstallTheChosenPackage() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.user";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // sourceDir points at a real, empty file in the temporary folder.
        info.applicationInfo.sourceDir = tmp.newFile("user.apk").getPath();
        shadowOf(AppContext.getContext().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(info.packageName, "Main");
        // The MAIN and LAUNCHER filter makes the package count as launchable.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(AppContext.getContext().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(AppContext.getContext().getPackageManager()).addIntentFilterForActivity(main, launcher);
        // Edit mode is entered before the pager moves.
        share.editModeText.performClick();
        ((android.support.v4.view.ViewPager) share.getView().findViewById(R.id.sharePager)).setCurrentItem(2);
        ShareAppFragment apps = share.appFragment;
        await(() -> apps.getAdapter().getDataCount() > 0);
        int index = 0;
        while (!"com.example.user".equals(((ApkItem) apps.getAdapter().getData().get(index)).itemKey)) index++;
        tapRow(apps.recyclerView, apps.getAdapter(), index, R.id.rl_app_item);
        // With the row chosen, delete starts the uninstall activity, which the shadow records.
        share.deleteButton.getButton().performClick();
        Intent uninstall = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.user", uninstall.getDataString());
    }
}
