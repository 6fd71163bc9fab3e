package cn.mellelio.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.provider.FavoriteDatabase;
import cn.mellelio.XPlayerApplication;
import cn.mellelio.mediaplayer.audio.MusicController;
import cn.mellelio.mediaplayer.audio.PlaylistHolder;
import cn.mellelio.ui.MusicPlayerActivity;
import cn.mellelio.ui.download.AlbumItem;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.ui.workers.AudioLoader;
import cn.mellelio.ui.workers.WorkersTest;
import in.xplayer.android.R;
import in.xplayer.android.TestState;
import java.io.File;
import java.util.List;
import java.util.stream.Collectors;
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

/** The Play tab's music and file pages over media-store rows and files the test makes. */
@RunWith(RobolectricTestRunner.class)
public class PlayFragmentTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private ActivityController<FragmentActivity> controller;
    private PlayFragment play;

    @Before
    public void setUp() {
        TestState.reset();
        AppContext.init(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(WorkersTest.Media.class, "media");
        AppPreferences.setPlayFavoriteClicked(false);
        XPlayerApplication.playlistEntries.clear();
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.destroy();
        MusicController.getInstance().stopInternal(false, false);
        PlaylistHolder.currentItem = null;
    }

    private String add(Uri uri, String path, String title, String artist, int mediaType) throws Exception {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs(); f.createNewFile();
        ContentValues v = new ContentValues();
        v.put("_data", f.getPath()); v.put("_size", 100); v.put("date_modified", 1500000000L); v.put("title", title);
        v.put("duration", 7000); v.put("artist", artist); v.put("album", "Al"); v.put("media_type", mediaType);
        v.put("bucket_id", f.getParent().hashCode()); v.put("bucket_display_name", f.getParentFile().getName());
        AppContext.getContext().getContentResolver().insert(uri, v);
        return f.getPath();
    }

    private <T extends Fragment> T page(int index, Class<T> type) throws Exception {
        play = new PlayFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, play).commitNow();
        ((android.support.v4.view.ViewPager) play.getView().findViewById(R.id.playPager)).setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        return type.cast(play.pagerAdapter.getFragment(index));
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String titles(List<AlbumItem> items) {
        return items.stream().map(item -> item.albumName).collect(Collectors.toList()).toString();
    }

    @Test
    public void musicPageListsTracksUnderLettersFavouritesOnlyShowsFavouritesAndTheIconOpensThePlayingSong() throws Exception {
        add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/b.mp3", "bravo", "Zed", 2);
        add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/a.mp3", "alpha", "Amy", 2);
        FavoriteDatabase.getInstance().delete("favorite", null, null);
        ContentValues fav = new ContentValues();
        fav.put("title", "bravo"); fav.put("artist", "Zed"); fav.put("favorite", 1);
        FavoriteDatabase.getInstance().insert(fav);
        AudioLoader.favoriteCache.put("bravo|Zed", new DiscoverAudioItem()); // the same, if loadFavorites skips a reload
        PlayAudioFragment music = page(0, PlayAudioFragment.class);
        waitFor(() -> music.adapter.getDataCount() == 2);
        assertEquals("[alpha, bravo]", titles(music.adapter.getData()));
        assertEquals(4, music.adapter.getItemCount()); // headers A and B

        play.collectIcon.performClick();
        assertTrue(AppPreferences.isPlayFavoriteClicked() && play.collectIcon.isSelected());
        assertEquals("[bravo]", titles(music.adapter.getData()));
        play.collectIcon.performClick();
        assertEquals("[alpha, bravo]", titles(music.adapter.getData()));

        PlaylistHolder.currentItem = PlaylistHolder.playlist.get(1);
        play.playingIcon.performClick();
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(PlaylistHolder.currentItem.getPath(), open.getStringExtra("path"));
    }

    @Test
    public void filesPageOpensAFolderGoesBackAndRescans() throws Exception {
        Uri files = MediaStore.Files.getContentUri("external");
        add(files, "Music/a.mp3", "alpha", "Amy", 2);
        add(files, "Movies/v.mp4", "video", null, 3);
        PlayFileFragment browser = page(2, PlayFileFragment.class);
        RecyclerView folders = (RecyclerView) browser.rootView.findViewById(R.id.file_bucket_list);
        View fileList = browser.rootView.findViewById(R.id.file_list_view);
        waitFor(() -> folders.getAdapter().getItemCount() == 2);
        assertEquals("Music", browser.folders.get(1).title);
        tap(folders, 1);
        assertEquals(View.VISIBLE, fileList.getVisibility());
        assertEquals(View.GONE, folders.getVisibility());
        assertTrue(play.isFileListShowing()); // back leaves the files for the folders
        assertEquals(View.VISIBLE, folders.getVisibility());
        assertFalse(play.isFileListShowing());

        add(files, "Clips/c.mp4", "clip", null, 3);
        play.refreshIcon.performClick();
        waitFor(() -> folders.getAdapter().getItemCount() == 3);
    }
}
