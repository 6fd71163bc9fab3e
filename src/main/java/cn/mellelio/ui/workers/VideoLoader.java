/*
 * Scans the device media store for video files and keeps the latest result as a shared, sorted
 * list. startLoading registers a CursorLoader whose deliveries only serve as a trigger: each
 * onLoadFinished queues a LoadVideosTask on a single-thread executor, which reloads nomedia paths
 * and then runs loadVideos. loadVideos queries files by extension, drops missing files and
 * optionally those in filtered folders, builds items, sorts them by folder key and swaps them into
 * the list under the instance lock. Each path through loadVideos, including a caught exception,
 * posts a VideoManagerEvent, after which callers read a copy through getVideos.
 */
package cn.mellelio.ui.workers;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.file.FileNameUtils;
import cn.mellelio.ui.download.GalleryVideoItem;
import cn.mellelio.utils.AudioKeyUtils;
import cn.mellelio.utils.NoMediaFilter;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoLoader implements LoaderManager.LoaderCallbacks<Cursor> {

    private static VideoLoader instance = new VideoLoader();

    private VideoLoader() {
    }

    public static VideoLoader getInstance() {
        return instance;
    }

    /**
     * One worker thread runs scans one at a time in submission order, so two loadVideos calls
     * never overlap.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Guards startLoading so the loader is registered once until stopLoading resets it.
     */
    private boolean loading = false;

    /**
     * Guarded by the instance lock; readers get copies from getVideos.
     */
    private List<GalleryVideoItem> videos = new ArrayList<>();

    /**
     * Returns false for any path containing the app's package name; otherwise the NoMediaFilter
     * answer decides. A true result makes loadVideos skip the video.
     */
    private boolean isValidPath(String path) {
        String packageName = AppContext.getContext().getPackageName();

        if (path.contains(packageName)) {
            return false;
        }
        return NoMediaFilter.isInNomediaDir(path);
    }

    final void loadVideos() {
        Cursor cursor = null;
        try {
            List<GalleryVideoItem> videos = new ArrayList();
            cursor = queryVideoCursor();
            if (cursor == null) {
                synchronized (this) {
                    this.videos.clear();
                }
                EventBus.getDefault().post(new VideoManagerEvent());
                return;
            }
            // Per-scan cache keyed by parent folder: the first video checked in a folder decides
            // for every later video in that folder, so the filter runs once per folder.
            Map<String, Boolean> folderCache = new HashMap<>();
            // when set, videos in filtered folders are skipped
            boolean filterNomedia = !AppPreferences.isShowNomediaFile();
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                Logger.log("video_worker", "video path is "+path);

                if (path != null) {
                    File file = new File(path);
                    if (file.exists()) {
                        if (filterNomedia) {
                            String folder = file.getParent();
                            Boolean isHiddenFile = folderCache.get(folder);
                            if (isHiddenFile == null) {
                                isHiddenFile = isValidPath(path);
                                folderCache.put(folder, isHiddenFile);
                            }
                            if (isHiddenFile) {
                                continue;
                            }
                        }

                        GalleryVideoItem video = new GalleryVideoItem();
                        video.name = "video";
                        video.path5 = "1";
                        // Index 7 is the media store duration. When it is 0 the retriever reads
                        // the duration from the file, and a read or parse failure is only printed,
                        // leaving the duration as it was.
                        video.duration = cursor.getLong(7);
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        try {
                            mmr.setDataSource(path);
                            if (video.duration == 0L) {
                                String sDuration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                if (!TextUtils.isEmpty(sDuration)) {
                                    video.duration = Long.parseLong(sDuration);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Released in finally so the native retriever is freed even when
                            // setDataSource throws.
                            mmr.release();
                        }

                        video.length = cursor.getLong(0);
                        video.setPath(cursor.getString(1));
                        video.displayName = cursor.getString(2);
                        if (TextUtils.isEmpty(video.displayName)) {
                            video.displayName = FileNameUtils.getFileName(video.getPath());
                        }
                        video.title = cursor.getString(6);
                        // DATE_MODIFIED is in seconds, so multiplying by 1000 gives milliseconds,
                        // e.g. 1500 becomes 1500000.
                        video.timestamp = cursor.getLong(4) * 1000;
                        video.folder = AudioKeyUtils.getSortKey(video.title);
                        // Size comes from the file on disk, not from the SIZE column.
                        video.size = file.length();
                        Logger.log("video_worker", "item.title=" + video.title + "--file_size=" + file.length());
                        videos.add(video);
                    }
                }
            }



            // Reorders by folder key, replacing the TITLE order the query returned.
            Collections.sort(videos, new SortKeyComparator2());

            // A non-empty result holding the same files as the current list is treated as
            // unchanged: the old list is kept and only the event is posted. An empty result always
            // replaces the list.
            int size = videos.size();
            if (size > 0) {
                if (AudioLoader.sameFiles(this.videos, videos)) {
                    EventBus.getDefault().post(new VideoManagerEvent());
                    return;
                }
            }

            // The list is replaced in place under the lock, so getVideos never copies a
            // half-filled list.
            synchronized (this) {
                this.videos.clear();
                this.videos.addAll(videos);
            }

            EventBus.getDefault().post(new VideoManagerEvent());
        } catch (Exception e) {
            // Any exception during the scan empties the list, and the event is still posted so
            // listeners learn the scan ended.
            synchronized (this) {
                this.videos.clear();
            }
            EventBus.getDefault().post(new VideoManagerEvent());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    String[] columns = { MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.TITLE, MediaStore.Video.VideoColumns.DURATION };
    /**
     * Projection read by loadVideos through fixed indexes: 0 _ID, 1 DATA, 2 DISPLAY_NAME, 4
     * DATE_MODIFIED, 6 TITLE, 7 DURATION. Reordering it shifts those reads.
     */
    String[] queryColumns =
            { MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns.SIZE,
                    MediaStore.Files.FileColumns.DATE_MODIFIED,
                    MediaStore.Files.FileColumns.MIME_TYPE,
                    MediaStore.Files.FileColumns.TITLE, MediaStore.Video.VideoColumns.DURATION };

    private Cursor queryVideoCursor() {

        // Matches the path suffix against a fixed list of video extensions, and SQLite LIKE
        // ignores ASCII case, so .MP4 matches too. Unless hidden files are shown, any path with a
        // segment starting with a dot is excluded.
        String sql =
                "(_data like '%.avi' or _data like '%.rm' or _data like '%.wmv' or _data like '%.mov' or _data like '%.3gp' "
                        + "or _data like '%.mp4' or _data like '%.m4v' or _data like '%.mkv' or _data like '%.asf' "
                        + "or _data like '%.flv' or _data like '%.rmvb' or _data like '%.mpeg' or _data like '%.divx' or _data like '%.xvid' "
                        + "or _data like '%.vob' or _data like '%.f4v' or _data like '%.webm' or _data like '%.mpg' ) "
                        + (AppPreferences.isShowHiddenFile() ? "" : " and _data not like '%/.%'");


        return AppContext.getContext().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                queryColumns, sql, null, MediaStore.Files.FileColumns.TITLE);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Watches only the video row with _ID 1; the cursor itself is never read, since each
        // delivery just triggers a full rescan.
        return new CursorLoader(AppContext.getContext(),
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.Media._ID + "=1", null, null);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> vLoader) {
    }

    @Override
    public void onLoadFinished(Loader<Cursor> vLoader, Cursor cursor) {
        reload();
    }

    public void startLoading(FragmentActivity activity) {
        if (!loading) {
            loading = true;
            // Loader id 4444 must match the id destroyed in stopLoading.
            activity.getSupportLoaderManager().initLoader(4444, null, this);

        } else {
            // A second start posts the event at once, so the caller reads the current list without
            // a new scan.
            EventBus.getDefault().post(new VideoManagerEvent());
        }

    }

    public List<GalleryVideoItem> getVideos() {

        List<GalleryVideoItem> result;
        synchronized (this) {
            result = new ArrayList<>(videos);
        }

        return result;
    }

    public void stopLoading(FragmentActivity activity) {
        // Also empties the list, so getVideos returns nothing until a scan next completes.
        activity.getSupportLoaderManager().destroyLoader(4444);
        loading = false;
        synchronized (this) {
            videos.clear();
        }

    }

    public void reload() {
        executor.execute(new LoadVideosTask(this));
    }

}
