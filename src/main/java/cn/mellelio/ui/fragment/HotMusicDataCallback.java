/*
 * Parses one page of hot-music JSON into DiscoverAudioItem models. Each kind of failure splits on
 * loadType. For the first page it posts an exception event or an empty-data event. For a load-more
 * it tells the fragment there is nothing more to load and clears refreshing. On success each entry
 * is reused from DownloadManager when that id is already tracked; otherwise it is built fresh,
 * with a status taken from the shared media map and the file on disk. The list is then posted in a
 * DiscoverMusicsEvent.
 */
package cn.mellelio.ui.fragment;

import android.text.TextUtils;

import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.bralaro.core.utils.SdCardFileUtils;
import cn.mellelio.XPlayerApplication;
import cn.mellelio.discover.DownloadManager;
import cn.mellelio.event.DiscoverMusicsEvent;
import cn.mellelio.event.DiscoverMusicsExceptionEvent;
import cn.mellelio.event.DiscoverMusicsNullEvent;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.ui.workers.DataCallback;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HotMusicDataCallback implements DataCallback {
    final DiscoverHotMusicFragment fragment;
    // 1 loads the first page; any other value is a load-more request
    final int loadType;

    HotMusicDataCallback(DiscoverHotMusicFragment cls, int i) {
        this.fragment = cls;
        this.loadType = i;
    }

    /**
     * Turns a name into a single path segment. Slashes and backslashes become underscores, and a
     * name of exactly "." or ".." becomes "_" or "__". For example, "AC/DC.mp3" becomes
     * "AC_DC.mp3".
     */
    private static String toFileName(String name) {
        String result = name.replace('/', '_').replace('\\', '_');
        if (result.equals(".") || result.equals("..")) {
            return result.replace('.', '_');
        }
        return result;
    }

    @Override
    public void getDataCallBack(String data) {
        // A null or empty body is handled the same way as a server error.
        if (TextUtils.isEmpty(data)) {
            if (this.loadType == 1) {
                EventBus.getDefault().post(new DiscoverMusicsExceptionEvent());
            } else {
                this.fragment.showState(false, true);
                this.fragment.loadMoreAdapter.setHasMore(false);
                this.fragment.refreshing = false;
            }
        } else {
            try {
                JSONObject json = new JSONObject(data);
                // "status" is read as text and parsed again, so it works whether the server sends
                // a nested object or a JSON-encoded string. A non-zero code means the server
                // reported failure.
                String jsonStatus = json.getString("status");
                int code = new JSONObject(jsonStatus).getInt("code");
                if (code != 0) {
                    if (this.loadType == 1) {
                        EventBus.getDefault().post(new DiscoverMusicsExceptionEvent());
                    } else {
                        this.fragment.showState(false, true);
                        this.fragment.loadMoreAdapter.setHasMore(false);
                        this.fragment.refreshing = false;
                    }
                    return;
                }
                String jsonData = json.getString("result");
                JSONObject jsonObject = new JSONObject(jsonData);
                // A missing "list" key throws JSONException and ends in the catch below. An empty
                // list is the no-data case.
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                if (jsonArray == null || jsonArray.length() == 0) {
                    if (this.loadType == 1) {
                        EventBus.getDefault().post(new DiscoverMusicsNullEvent());
                    } else {
                        this.fragment.showState(false, true);
                        this.fragment.loadMoreAdapter.setHasMore(false);
                        this.fragment.refreshing = false;
                    }
                } else {
                    List<DiscoverAudioItem> listModels = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        // When an item with this id is already in DownloadManager, that instance
                        // is reused so its download status and progress carry over. Only the
                        // display fields below are refreshed on it.
                        DiscoverAudioItem model = DownloadManager.getInstance().getItem("" + obj.getInt("id"));
                        if (model == null) {
                            model = new DiscoverAudioItem();
                            model.musicId = obj.getInt("id");
                            model.songName = obj.getString("song");
                            model.albumName = obj.getString("album");
                            model.singer = obj.getString("singer");
                            model.bytes = obj.getInt("size");
                            model.fileExt = obj.getString("fileext");
                            // The target file is song name plus extension, made path-safe. For
                            // example, song "A/B" with extension "mp3" becomes "A_B.mp3" in the
                            // audio target directory.
                            model.filePath = BackgroundTaskManager.getInstance().getTargetPath("audio", toFileName(model.songName + "." + model.fileExt));
                            // An id already in the media map gets status 2. Otherwise a file that
                            // is missing or 10 bytes or smaller is deleted and gets status -1. A
                            // larger existing file is registered in the map and gets status 2.
                            if (XPlayerApplication.mediaEntriesById.containsKey(model.musicId)) {
                                model.setStatus(2);
                            } else {
                                File file = new File(model.filePath);
                                if (!file.exists() || file.length() <= 10) {
                                    SdCardFileUtils.deleteFile(file, true);
                                    model.setStatus(-1);
                                } else {
                                    XPlayerApplication.mediaEntriesById.put(model.musicId, model);
                                    model.setStatus(2);
                                }
                            }
                        }
                        // These fields and the paused flag are refreshed on reused and new items
                        // alike.
                        model.imageUrl = obj.getString("imgurl");
                        model.favoriteCount = obj.getString("favoritecnt");
                        model.likeCount = obj.getString("likenum");
                        model.setPaused(false);
                        listModels.add(model);
                    }
                    // Only a first-page load replaces the global list. clear() runs on the old
                    // list instance first, so anything still holding that instance sees it empty.
                    if (this.loadType == 1) {
                        XPlayerApplication.mediaEntries.clear();
                        XPlayerApplication.mediaEntries = listModels;
                    }
                    EventBus.getDefault().post(new DiscoverMusicsEvent(listModels, this.loadType));
                    if (this.fragment.page > 1 && listModels.size() == 0) {
                        this.fragment.page--;
                    }
                }
            } catch (JSONException e) {
                EventBus.getDefault().post(new DiscoverMusicsExceptionEvent());
            }
        }
    }
}
