/*
 * Scans the device media store for audio and video files and fills a flat item list plus a list of
 * per-folder entries. startScan submits a MediaScanRunnable to a single-thread executor.
 * loadMediaFiles runs the query, skips missing files and optionally hidden or no-media ones, reads
 * extra metadata per file and groups rows by bucket. Its result code compares the item count with
 * the count kept from the previous scan, so callers can tell an unchanged count from a new one.
 */
package cn.mellelio.ui.workers;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;

import in.xplayer.android.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.file.FileNameUtils;
import cn.mellelio.ui.download.GalleryItem;
import cn.mellelio.ui.download.VideoItem;
import cn.mellelio.utils.AudioKeyUtils;
import cn.mellelio.utils.LetterUtils;
import cn.mellelio.utils.NoMediaFilter;

public class MediaManager {
    /**
     * -1 means no usable scan yet or a failed query; zero or more is the item count of the last
     * scan that returned rows.
     */
    protected int lastResultCount = -1;
    protected Context context;
    protected Handler handler;

    /**
     * Column order fixes the cursor indexes used below: 0 id, 1 path, 2 display name, 3 size, 4
     * modified time, 5 title, 6 bucket id, 7 bucket name, 8 album id, 9 duration, 11 media type.
     */
    String[] projection;
    TransferListener listener;
    /**
     * Created anew and released for each file inside loadMediaFiles.
     */
    MediaMetadataRetriever retriever;
    public ExecutorService executor;

    /**
     * The constructor argument is not used; the context comes from AppContext. The handler binds
     * to the looper of the thread that builds the manager.
     */
    public MediaManager(Context paramManagerEvent) {
        // A single-thread executor runs queued scans one after another, never two at once.
        this.executor = Executors.newSingleThreadExecutor();
        this.projection = new String[]{BaseColumns._ID, "_data", "_display_name", "_size", "date_modified", "title", "bucket_id",
                "bucket_display_name", "album_id", "duration", "mime_type","media_type"};
        this.lastResultCount = -1;
        this.context = AppContext.getContext();
        this.handler = new Handler();
    }

    public void startScan() {
        this.executor.execute(new MediaScanRunnable(this));
    }

    final HANDLE_RESULT loadMediaFiles(List<VideoItem> videoList, List<GalleryItem> outDirectoryList){

        Cursor mCursor = null;
        try {
            if(context!=null) {
                // Matches rows whose media type is audio or video, or whose path ends in one of
                // the listed video extensions. When hidden files are not shown, any path
                // containing "/.", such as /sdcard/.cache/a.mp4, is also excluded.
                String where = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + " in ('"
                        + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO + "','"
                        + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + "') or "
                        + "(_data like '%.avi' or _data like '%.rm' or _data like '%.wmv' or "
                        + "_data like '%.mov' or _data like '%.3gp' or _data like '%.mp4' or "
                        + "_data like '%.m4v' or _data like '%.mkv' or _data like '%.asf' or "
                        + "_data like '%.flv' or _data like '%.rmvb' or _data like '%.mpeg' or "
                        + "_data like '%.divx' or _data like '%.xvid' or _data like '%.vob' or "
                        + "_data like '%.f4v' or _data like '%.webm' or _data like '%.mpg' )) "
                        +(AppPreferences.isShowHiddenFile()?"":" and _data not like '%/.%'");
                // sorted by folder, newest first inside each folder
                String orderBy = "lower(bucket_display_name) ,bucket_id,date_added desc";
                mCursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, where, null, orderBy);
            }else{
                mCursor = null;
            }
            // A missing context or a null cursor sets the count to -1 and reports RESULT_NULL.
            if(mCursor == null){
                setLastResultCount(-1);
                return HANDLE_RESULT.RESULT_NULL;
            }

            String str1 = "";
            int folderVideoCount=0;
            int folderAudioCount=0;
            // Holds the no-media verdict per parent folder, so isExternalMedia runs once per
            // folder instead of once per file.
            Map<String,Boolean> externalPathCache=new HashMap<String, Boolean>();
            boolean should_hide_nomedia=!AppPreferences.isShowNomediaFile();
            while (mCursor.moveToNext()) {
                String path = mCursor.getString(1);
                if(path==null){continue;}
                File tmpFile=new File(path);
                // Rows whose file no longer exists on disk are skipped and counted nowhere.
                if(!tmpFile.exists()){continue;}

                // skip files in folders filtered as no-media, checked once per folder
                if(should_hide_nomedia ) {
                    String parentPath=tmpFile.getParent();
                    if(externalPathCache.get(parentPath)==null) {
                        externalPathCache.put(parentPath, isExternalMedia(path));
                    }
                    if(externalPathCache.get(parentPath)){
                        continue;
                    }
                }


                VideoItem song = new VideoItem();
                // length holds the row id from column 0.
                song.length = mCursor.getLong(0);
                song.setPath(path);
                song.displayName = mCursor.getString(2);
                if(TextUtils.isEmpty(song.displayName)){
                    song.displayName = FileNameUtils.getFileName(song.getPath());
                }
                song.size = mCursor.getLong(3);
                // date_modified is in seconds, so multiplying by 1000 gives milliseconds, e.g.
                // 1500000000 becomes 1500000000000.
                song.timestamp = mCursor.getLong(4) * 1000;
                song.title = mCursor.getString(5);
                song.titleLetters = LetterUtils.getInstance().toLetters(song.title);
                song.headerAbc = AudioKeyUtils.getSortKey(song.title);
                // album holds the bucket id from column 6, which the folder grouping below
                // compares.
                song.album = mCursor.getString(6);
                song.folder = mCursor.getString(7);
                song.folderLetters = LetterUtils.getInstance().toLetters(song.folder);
                song.setAlbumId(mCursor.getInt(8));
                song.duration = mCursor.getString(9);
                int mediaType=mCursor.getInt(11);
                Logger.debug("test","file path is="+path+"+media_type="+mediaType+"--item.duration="+song.duration);
                // NONE rows can only arrive through the extension list, which names video formats,
                // so they count as video. Other types leave name unset: such a file is listed but
                // not counted in folder totals.
                switch (mediaType){
                    case MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO:
                        song.name = "audio";
                        break;
                    case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
                        song.name = "video";
                        break;
                    case MediaStore.Files.FileColumns.MEDIA_TYPE_NONE:
                        song.name = "video";
                        break;
                    default:
                        break;
                }
                try {
                    // Metadata read failures are only printed; the file is still listed with
                    // whatever duration the media store gave.
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(path);
                    // The file's own metadata is used for duration only when the media store had
                    // none.
                    if (TextUtils.isEmpty(song.duration)) {
                        song.duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    }
                    if (TextUtils.equals(song.name, "audio")) {
                        String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                        if (TextUtils.isEmpty(artist)) {
                            // Audio without an artist tag gets "unknown" in genre.
                            artist = "unknown";
                        }
                        song.genre = artist;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (retriever != null) {
                            retriever.release();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Duration ends as "0" when neither the store nor the file supplies one.
                if(TextUtils.isEmpty(song.duration)){
                    song.duration = "0";
                }

                Logger.e("test","item.headerAbc="+song.folderLetters+"--item.header="+song.folder+"--item.duration="+song.duration);
                // a new folder entry starts whenever the bucket changes
                if (str1.equals("") || !str1.equalsIgnoreCase(song.album)) {
                    str1 = song.album;
                    GalleryItem localFileListItem = new GalleryItem();
                    localFileListItem.title = song.folder;
                    localFileListItem.path = song.folderLetters;
                    localFileListItem.album = song.album;
                    // The folder path is the full path of the first file seen in that bucket.
                    localFileListItem.setFolderPath(song.getPath());
                    outDirectoryList.add(localFileListItem);
                    folderVideoCount=0;
                    folderAudioCount=0;
                }
                if(TextUtils.equals(song.name,"audio")){
                    folderAudioCount++;
                }
                if(TextUtils.equals(song.name,"video")){
                    folderVideoCount++;
                }
                // The newest folder entry's text is rewritten after each file, so it ends with its
                // bucket's totals. With both kinds present the combined string receives the audio
                // count, then the video count; otherwise the single-kind string is used. A folder
                // holding only uncounted types keeps an empty text.
                if(outDirectoryList.size()>0){
                    GalleryItem tmp=outDirectoryList.get(outDirectoryList.size() - 1);
                    String videoAndAudioCount="";
                    if(folderAudioCount > 0 && folderVideoCount > 0){
                        videoAndAudioCount=String.format(context.getString(R.string.folder_video_and_audio),""+folderAudioCount,""+folderVideoCount);
                    }else{
                        if(folderVideoCount > 0){
                            videoAndAudioCount=String.format(context.getString(R.string.folder_video_only),""+folderVideoCount);
                        }
                        if(folderAudioCount > 0){
                            videoAndAudioCount=String.format(context.getString(R.string.folder_only_audio),""+folderAudioCount);
                        }
                    }
                    tmp.sizeText = videoAndAudioCount;
                }
                videoList.add(song);

            }
            // No items with a previous count other than 0 gives RESULT_0, and an equal count gives
            // RESULT_SAME, including a second empty scan. Otherwise the new count is stored and
            // RESULT_SUCCESS returned. For example, 12 after 12 is RESULT_SAME even if the files
            // differ, while 15 after 12 stores 15.
            int liu_len = videoList.size();
            if (liu_len == 0 && lastResultCount != liu_len) {
                setLastResultCount(0);
                return HANDLE_RESULT.RESULT_0;
            }
            if (lastResultCount == liu_len) {
                return HANDLE_RESULT.RESULT_SAME;
            }
            setLastResultCount(liu_len);
            return HANDLE_RESULT.RESULT_SUCCESS;
        } catch (Exception e) {
            // Any other exception leaves lastResultCount unchanged and ends in RESULT_NULL; items
            // already added to the two lists stay there.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including early returns and exceptions.
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return HANDLE_RESULT.RESULT_NULL;
    }

    private boolean isExternalMedia(String path){
        // True when NoMediaFilter.isInNomediaDir accepts the path and the path does not contain
        // this app's package name.
        return !path.contains(AppContext.getContext().getPackageName()) && NoMediaFilter.isInNomediaDir(path);
    }

    public void setLastResultCount(int paramInt) {
        this.lastResultCount = paramInt;
    }

    public void setListener(TransferListener paramTransferListener) {
        this.listener = paramTransferListener;
    }

    /**
     * Outcome codes returned by loadMediaFiles, chosen as described at its end.
     */
    enum HANDLE_RESULT {
        RESULT_NULL, RESULT_0, RESULT_SUCCESS, RESULT_SAME;
    }
}
