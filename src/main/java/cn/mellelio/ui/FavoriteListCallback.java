/*
 * Turns the favourites response into DiscoverAudioItem entries and hands each one to the activity.
 */
package cn.mellelio.ui;

import android.text.TextUtils;

import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.ui.workers.DataCallback;
import cn.mellelio.utils.AudioKeyUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FavoriteListCallback implements DataCallback {

    final SplashActivity activity;

    FavoriteListCallback(SplashActivity activity){
        this.activity = activity;
    }

    /**
     * The status field is read as text and parsed again to get its code, and result is parsed the
     * same way. Only code 0 goes on to favlist. Empty or null input does nothing. A missing or
     * mistyped key raises JSONException, which ends parsing; items already passed to addFavorite
     * stay added. Each item starts checked with status -1, its album id comes from the audio task
     * id for its file name, and its sort key comes from the song name.
     */
    public void getDataCallBack(String data_source) {
        int code;
        if (!TextUtils.isEmpty(data_source)) {
            try {
                JSONObject json;
                String status = new JSONObject(data_source).getString("status");
                JSONObject obj = new JSONObject(status);
                code = obj.getInt("code");
                String result = new JSONObject(data_source).getString("result");
                if (code == 0) {
                    json = new JSONObject(result);
                    JSONArray fav_list = json.getJSONArray("favlist");
                    if (fav_list != null && fav_list.length() != 0) {
                        for (int i = 0; i < fav_list.length(); i++) {
                            JSONObject jsonObj = fav_list.getJSONObject(i);
                            DiscoverAudioItem item = new DiscoverAudioItem();
                            item.songName = jsonObj.getString("song");
                            item.fileName = jsonObj.getString("filename");
                            item.albumName = jsonObj.getString("album");
                            item.singer = jsonObj.getString("singer");
                            item.size = jsonObj.getInt("size");
                            item.imageUrl = jsonObj.getString("pics");
                            item.fileExt = jsonObj.getString("fileext");
                            item.checked = true;
                            item.setStatus(-1);
                            // The task key is songName plus fileExt, e.g. "song" and "mp3" give
                            // "song.mp3".
                            item.setAlbumId(BackgroundTaskManager.getInstance().getTaskId("audio", item.songName + "." + item.fileExt));
                            item.sortKey = AudioKeyUtils.getSortKey(item.songName);
                            this.activity.addFavorite(item);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
    }
}
