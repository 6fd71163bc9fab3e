/*
 * Handles the server reply holding a music item's download details. It parses the JSON, fills the
 * shared DiscoverAudioItem with URL, size, names and a local path in the audio storage area, then
 * either queues a download or opens the file already saved there. The reply needs a "status"
 * string that is itself JSON with an integer "code", and a "result" string that is JSON too; only
 * code 0 goes on. Empty input and a non-zero code only log, and a JSONException is printed and may
 * leave the item partly filled.
 */
package cn.mellelio.ui;

import android.text.TextUtils;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.bralaro.core.utils.file.FileNameUtils;
import cn.bralaro.core.utils.Md5Utils;
import cn.mellelio.discover.DownloadUtil;
import cn.mellelio.statistics.EventTracker;
import cn.mellelio.ui.adapter.DiscoverProgressShowEvent;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.ui.workers.DataCallback;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class MainMusicInfoCallback implements DataCallback {
    final MainActivity activity;
    final DiscoverAudioItem item;

    MainMusicInfoCallback(MainActivity mainActivity, DiscoverAudioItem discoverAudioItem) {
        this.activity = mainActivity;
        this.item = discoverAudioItem;
    }

    public void getDataCallBack(String data) {
        if (TextUtils.isEmpty(data)) {
            Logger.log("MainActivity", "dlmusic-1-，请稍候重试----");
            return;
        }
        try {
            JSONObject response = new JSONObject(data);
            String status = response.getString("status");
            // The status field is nested JSON text, so it is parsed a second time to read its
            // code.
            int code = new JSONObject(status).getInt("code");
            String result = response.getString("result");
            if (code != 0) {
                Logger.log("MainActivity", "dlmusic--，请稍候重试----");
                return;
            }
            JSONObject resultJson = new JSONObject(result);
            String downloadUrl = resultJson.getString("downloadurl");
            this.item.downloadUrl = downloadUrl;
            this.item.bytes = resultJson.getLong("size");
            this.item.fileExt = resultJson.getString("fileext");
            this.item.fileName = resultJson.getString("filename");
            this.item.songName = resultJson.getString("song");
            this.item.urlMd5 = Md5Utils.md5(downloadUrl);
            this.item.setStatus(-1);
            // The tag is the music id as text, so id 42 gives "42".
            this.item.tag = "" + this.item.musicId;
            this.item.albumName = resultJson.getString("album");
            this.item.singer = resultJson.getString("singer");
            this.item.name = "audio";
            // The file name is song name, a dot and the extension, so song "Song" with extension
            // "mp3" gives "Song.mp3" in the audio folder.
            this.item.filePath = BackgroundTaskManager.getInstance().getFilePath("audio", this.item.songName + "." + this.item.fileExt);
            File file = new File(this.item.filePath);
            // A file of 10 bytes or less counts as missing, so an empty or stub leftover is
            // downloaded again instead of opened.
            if (!file.exists() || file.length() <= 10) {
                EventTracker.recordEvent(AppContext.getContext(), "downloadTopMusicFromH5");
                DownloadUtil.addToDownloads(AppContext.getContext(), this.item);
                // DiscoverProgressShowEvent(true) asks subscribers to show the download progress
                // view.
                de.greenrobot.event.EventBus.getDefault().post(new DiscoverProgressShowEvent(true));
                return;
            }
            // Only this branch, where the file already exists, moves the item's status from -1 to
            // 2 before opening it.
            this.item.setStatus(2);
            FileNameUtils.openFile(this.activity, this.item.filePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
