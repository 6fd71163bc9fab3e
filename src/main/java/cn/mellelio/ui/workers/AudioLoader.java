/*
 * Keeps an in-memory list of the audio files in the media store and a cache of favorite tracks
 * from FavoriteDatabase, and hands out sorted copies of the list. Activities call register and
 * unregister. The first register starts a CursorLoader, and each finished load queues
 * AudioRefreshTask on a single-thread executor; that task reloads favorites and then rescans audio
 * through reloadAudio. reloadAudio swaps in a new audioList and posts AudioManagerEvent so
 * subscribers read it again through the getters. The getters sort copies, so the order of the
 * shared list stays untouched. buildDisplayList merges the scan with favorites that are missing
 * from it.
 */
package cn.mellelio.ui.workers;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.provider.FavoriteDatabase;
import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.bralaro.core.utils.file.FileNameUtils;
import cn.mellelio.XPlayerApplication;
import cn.mellelio.ui.download.AlbumItem;
import cn.mellelio.ui.download.BaseItem;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.utils.AudioKeyUtils;
import cn.mellelio.utils.LetterUtils;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the audio files from the media store and keeps the cache of favorites.
 */
public class AudioLoader implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * This is the only instance, reached through getInstance; the constructor is private.
     */
    private static AudioLoader instance = new AudioLoader();
    /**
     * Keyed by AudioKeyUtils.getFavoriteKey and filled only by loadFavorites. That method clears
     * and refills the map while holding its lock, so readers on other threads lock it as well.
     */
    public static Map<String, DiscoverAudioItem> favoriteCache = new HashMap<>();
    /**
     * There is a single worker thread, so refresh tasks run one after another in submission order
     * and never overlap.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The order matters because reloadAudio reads the cursor by index: for example, index 1 is
     * _data (the path), 7 is album_id, 9 is artist, 10 is album and 11 is artist_id.
     */
    private String[] audioColumns = {"_id", "_data", "_display_name", "_size",
            "date_modified", "mime_type", "title", "album_id", "duration", "artist", "album", "artist_id"};
    /**
     * Counts registered activities. register starts the loader only when this is 0, and unregister
     * destroys the loader and empties audioList when it falls back to 0.
     */
    private int loaderRefCount = 0;
    /**
     * Declared volatile so a list assigned on the executor thread is seen by readers on other
     * threads; the list is always replaced whole, never edited in place.
     */
    private volatile List<AlbumItem> audioList = new ArrayList<AlbumItem>();
    /**
     * Reused by buildDisplayList, which clears and refills it on each call, so callers always get
     * back the same list object.
     */
    private List<DiscoverAudioItem> displayList = new ArrayList<DiscoverAudioItem>();
    /**
     * Time in milliseconds of the last real favorites query; loadFavorites skips the database
     * within 1000 ms of it.
     */
    long lastFavoriteLoad = 0;

    private AudioLoader() {
        loaderRefCount = 0;
    }

    public static AudioLoader getInstance() {
        return instance;
    }

    private void scheduleRefresh() {
        executor.execute(new AudioRefreshTask(this));
    }

    /**
     * Runs on the executor thread through AudioRefreshTask. Rows whose path is null or no longer
     * exists on disk are dropped. A null cursor or any exception leaves an empty list and still
     * posts AudioManagerEvent, so subscribers refresh either way.
     */
    final void reloadAudio() {
        List<AlbumItem> result = new ArrayList<AlbumItem>();
        Cursor cur = null;
        try {
            cur = queryAudioCursor();
            Logger.debug("audio_work", "audio is updated! cur=" + cur);
            if (cur == null) {
                audioList = new ArrayList<AlbumItem>();
                EventBus.getDefault().post(new AudioManagerEvent());
                return;
            }
            while (cur.moveToNext()) {
                String path = cur.getString(1);
                if (path != null && new File(path).exists()) {
                    AlbumItem item = new AlbumItem();
                    item.name = "audio";
                    // The media store _id is kept in length; buildDisplayList later copies it into
                    // trackId.
                    item.length = cur.getLong(0);
                    item.setAlbumId(cur.getLong(7));
                    item.setPath(cur.getString(1));
                    item.displayName = cur.getString(2);
                    if (TextUtils.isEmpty(item.displayName)) {
                        item.displayName = FileNameUtils.getFileName(item.getPath());
                    }
                    // mimeType gets the display name without its extension, so "song.mp3" gives
                    // "song". A name with no dot makes lastIndexOf return -1, substring throws,
                    // and mimeType is left unset.
                    try {
                        item.mimeType = item.displayName.substring(0, item.displayName.lastIndexOf("."));
                    } catch (Exception e) {
                    }
                    item.title = cur.getString(6);
                    item.titleLetters = LetterUtils.getInstance().toLetters(item.title);
                    item.sortKey = AudioKeyUtils.getSortKey(item.title);
                    item.size = cur.getLong(3);
                    // date_modified is stored in seconds, and this converts it to milliseconds;
                    // for example, 1700000000 becomes 1700000000000.
                    item.timestamp = cur.getLong(4) * 1000L;
                    item.duration = cur.getLong(8);
                    String album = cur.getString(10);
                    item.artistId = cur.getString(11);
                    // An empty or null album or artist becomes "unknown", which also keeps
                    // AlbumComparator and ArtistComparator from seeing null.
                    if (TextUtils.isEmpty(album)) {
                        album = "unknown";
                    }
                    item.album = album;
                    String artist = cur.getString(9);
                    if (TextUtils.isEmpty(artist)) {
                        artist = "unknown";
                    }
                    item.artist = artist;
                    // The checked flag says whether the track's favorite key is in favoriteCache.
                    // AudioRefreshTask loads favorites just before calling this, so the marks
                    // reflect the latest cache.
                    synchronized (favoriteCache) {
                        item.setChecked(favoriteCache.containsKey(AudioKeyUtils.getFavoriteKey(item)));
                    }
                    item.selected = false;
                    result.add(item);
                    // Files modified at or after AppContext.startTime whose path is not yet in
                    // names are pushed to the front of playlistEntries. names is kept in step as
                    // an index of paths, so a later rescan does not add the same file twice.
                    if (item.timestamp >= AppContext.startTime && !XPlayerApplication.names.contains(item.getPath())) {
                        XPlayerApplication.playlistEntries.add(0, item);
                        XPlayerApplication.names.add(0, item.getPath());
                    }
                }
            }
            int count = result.size();
            Logger.debug("audio_work", "audio is updated! newCount=" + count);
            // A non-empty result holding the same files as the current list counts as no change:
            // the old items stay and no event is posted.
            if (count > 0 && sameFiles(audioList, result)) return;
            audioList = result;
            EventBus.getDefault().post(new AudioManagerEvent());
        } catch (Exception e) {
            // Any failure during the scan publishes an empty list instead of keeping a partial
            // one.
            audioList = new ArrayList<AlbumItem>();
            EventBus.getDefault().post(new AudioManagerEvent());
        } finally {
            // Runs on every exit path, including the early return; the null check covers a failed
            // query.
            if (cur != null) cur.close();
        }
    }

    /**
     * True when both lists hold the same paths with the same modification times, in order.
     */
    static boolean sameFiles(List<? extends BaseItem> a, List<? extends BaseItem> b) {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) {
            if (!a.get(i).getPath().equals(b.get(i).getPath()) || a.get(i).timestamp != b.get(i).timestamp) return false;
        }
        // Two empty lists reach here and count as the same, which is why reloadAudio also checks
        // count > 0, so that an empty scan is still published.
        return true;
    }

    /**
     * Keeps rows with a positive size, plus rows of any size whose path contains the app's audio
     * directory followed by a slash. If that directory is D, the selection is "(_size>0 or _data
     * like '%D/%')". Rows are ordered by title key, then artist key, then album key. The result
     * may be null, which reloadAudio handles.
     */
    private Cursor queryAudioCursor() {
        String filter = " or _data like '%" + BackgroundTaskManager.getInstance().getDirectory("audio") + "/%'";
        Logger.debug("audio_work", "audio select action is " + filter);
        String selector = "(_size>0" + filter + ")";
        Cursor cur = AppContext.getContext().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioColumns, selector, null, "title_key,artist_key,album_key");
        return cur;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The query asks for a single row (_id=1), and its cursor is never read. onLoadFinished
        // uses only the arrival of a load as the signal to rescan, and CursorLoader reloads when
        // the media store content changes.
        return new CursorLoader(AppContext.getContext(),
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_id=1", null, null);
    }

    /**
     * The first registration, at count 0, creates loader 3333 with this object as callbacks. Later
     * registrations only post AudioManagerEvent, so the new screen reads the current list without
     * a rescan. Each call should be matched by one unregister.
     */
    public void register(FragmentActivity activity) {
        if (loaderRefCount <= 0) {
            loaderRefCount = 0;
            activity.getSupportLoaderManager().initLoader(3333, null, this);
        } else {
            EventBus.getDefault().post(new AudioManagerEvent());
        }
        loaderRefCount++;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Every finished load, including the first one and each reload after a content change,
        // queues a full refresh on the executor.
        scheduleRefresh();
    }

    /**
     * Reads the rows with favorite=1 into a fresh map, then swaps that map into favoriteCache
     * under its lock. Calls within 1000 ms of the last load return the cache unchanged: loads at
     * t=5000 and t=5600 query only once. The method returns the shared favoriteCache itself, not a
     * copy.
     */
    public Map<String, DiscoverAudioItem> loadFavorites() {
        long now = System.currentTimeMillis();
        if (now - lastFavoriteLoad < 1000L) return favoriteCache;
        lastFavoriteLoad = now;
        Map<String, DiscoverAudioItem> loaded = new HashMap<>();
        Cursor cur = FavoriteDatabase.getInstance().query("favorite", null, "favorite=1", null, null);
        // When the query returns null, loaded stays empty and the cache below is cleared.
        if (cur != null) {
            while (cur.moveToNext()) {
                DiscoverAudioItem entry = new DiscoverAudioItem();
                entry.setAlbumId(cur.getLong(cur.getColumnIndex("album_id")));
                entry.trackId = cur.getLong(cur.getColumnIndex("_audio_id"));
                entry.songName = cur.getString(cur.getColumnIndex("title"));
                entry.fileName = cur.getString(cur.getColumnIndex("_display_name"));
                entry.albumName = cur.getString(cur.getColumnIndex("album"));
                entry.singer = cur.getString(cur.getColumnIndex("artist"));
                entry.setSize(cur.getLong(cur.getColumnIndex("size")));
                entry.bytes = entry.getSize();
                entry.imageUrl = cur.getString(cur.getColumnIndex("pic_url"));
                entry.fileExt = cur.getString(cur.getColumnIndex("file_ext"));
                // The path is not read from the row; it is rebuilt in the app's audio directory as
                // songName.fileExt, so title "Song" with ext "mp3" gives Song.mp3 there.
                entry.setPath(BackgroundTaskManager.getInstance().getFilePath("audio", entry.songName + "." + entry.fileExt));
                entry.setStatus(-1);
                entry.setChecked(true);
                entry.songLetters = LetterUtils.getInstance().toLetters(entry.songName);
                entry.sortKey = AudioKeyUtils.getSortKey(entry.songName);
                // reloadAudio uses the same key function for scanned items, so a scanned file and
                // a favorite row match when their keys agree; if two rows share a key, the later
                // row wins.
                String key = AudioKeyUtils.getFavoriteKey(entry);
                loaded.put(key, entry);
            }
            cur.close();
        }
        synchronized (favoriteCache) {
            favoriteCache.clear();
            favoriteCache.putAll(loaded);
        }
        return favoriteCache;
    }

    /**
     * When the count reaches 0, the loader is destroyed and audioList emptied, so the next
     * register rescans from scratch. Extra calls just hold the count at 0.
     */
    public void unregister(FragmentActivity activity) {
        loaderRefCount--;
        if (loaderRefCount <= 0) {
            loaderRefCount = 0;
            activity.getSupportLoaderManager().destroyLoader(3333);
            audioList = new ArrayList<AlbumItem>();
        }
    }

    /**
     * Each getter returns a new sorted ArrayList. The item objects are shared with audioList, so
     * changes made to them are seen by every caller.
     */
    public List<AlbumItem> getAudiosSortedByTitle() {
        List<AlbumItem> sorted = new ArrayList<AlbumItem>(audioList);
        Collections.sort(sorted, new SortKeyComparator(this));
        return sorted;
    }

    public List<AlbumItem> getAudiosSortedByArtist() {
        List<AlbumItem> sorted = new ArrayList<AlbumItem>(audioList);
        Collections.sort(sorted, new ArtistComparator(this));
        return sorted;
    }

    public List<AlbumItem> getAudiosSortedByAlbum() {
        List<AlbumItem> sorted = new ArrayList<AlbumItem>(audioList);
        Collections.sort(sorted, new AlbumComparator(this));
        return sorted;
    }

    public List<AlbumItem> getAudiosSortedByFolder() {
        List<AlbumItem> sorted = new ArrayList<AlbumItem>(audioList);
        Collections.sort(sorted, new FolderComparator(this));
        return sorted;
    }

    /**
     * Refreshes favorites, subject to the 1000 ms limit, and sets each shared item's checked flag
     * in place. It then sorts by sortKey case-sensitively, unlike getAudiosSortedByTitle.
     */
    public List<AlbumItem> getAudiosWithFavoriteMarks() {
        loadFavorites();
        List<AlbumItem> sorted = new ArrayList<AlbumItem>(audioList);
        for (AlbumItem item : sorted) {
            item.setChecked(favoriteCache.containsKey(AudioKeyUtils.getFavoriteKey(item)));
        }
        Collections.sort(sorted, new SortKeyExactComparator(this));
        return sorted;
    }

    /**
     * Converts each scanned AlbumItem into a DiscoverAudioItem, marks it checked when its favorite
     * key is cached, and records the matched keys. It then appends each cached favorite that was
     * not matched. For example, with scanned A (a favorite) and B, and cached keys A and C, the
     * result is A, B, C.
     */
    public List<DiscoverAudioItem> buildDisplayList() {
        loadFavorites();
        List<String> matched = new ArrayList<String>();
        displayList.clear();
        for (AlbumItem item : audioList) {
            DiscoverAudioItem entry = new DiscoverAudioItem();
            // trackId takes length, which reloadAudio filled with the media store _id.
            entry.trackId = item.length;
            entry.setAlbumId(item.getAlbumId());
            entry.singer = item.artist;
            entry.sortKey = item.sortKey;
            entry.albumName = item.album;
            entry.songName = item.title;
            // fileName gets mimeType, which reloadAudio set to the display name without its
            // extension.
            entry.fileName = item.mimeType;
            entry.setPath(item.getPath());
            // This takes the text after the last dot of the path; a path with no dot yields the
            // whole path, because lastIndexOf gives -1 and substring starts at 0.
            entry.fileExt = entry.getPath().substring(entry.getPath().lastIndexOf(".") + 1);
            String key = AudioKeyUtils.getFavoriteKey(item);
            entry.setChecked(favoriteCache.containsKey(key));
            entry.setSize(item.size);
            entry.songLetters = item.titleLetters;
            if (entry.isChecked()) {
                matched.add(key);
            }
            entry.setStatus(-1);
            displayList.add(entry);
        }
        // favorites whose files are not in the media store are appended as well
        for (String key : favoriteCache.keySet()) {
            if (!matched.contains(key)) {
                // The appended entries are the objects from favoriteCache itself, built by
                // loadFavorites with status -1 and checked set.
                displayList.add(favoriteCache.get(key));
            }
        }
        return displayList;
    }
}
