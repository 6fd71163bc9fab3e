/*
 * Turns the favorites reply for the account data fragment into DiscoverAudioItem entries. It
 * reports the outcome with a favorites-loaded event carrying the fragment's list, and every path
 * posts that event except a JSON parse failure. A nonzero status code also posts a login event
 * with that code. An empty favorites array clears the stored favorites. Otherwise each item not
 * yet cached is filled in and saved, and the list is either extended or rebuilt depending on
 * loggedIn.
 */
package cn.mellelio.ui.fragment;

import android.text.TextUtils;

import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.mellelio.event.AccountLoginEvent;
import cn.mellelio.ui.adapter.FavoriteDataLoadedEvent;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.ui.workers.AudioLoader;
import cn.mellelio.ui.workers.DataCallback;
import cn.mellelio.utils.AudioKeyUtils;
import cn.mellelio.utils.LetterUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FavoriteDataCallback implements DataCallback{
    final AccountDataFragment fragment;

    FavoriteDataCallback(AccountDataFragment paramAccountDataFragment){
        this.fragment = paramAccountDataFragment;
    }

    @Override
    public void getDataCallBack(String paramString) {
        // An empty reply changes nothing; the current list is reported as it stands.
        if (TextUtils.isEmpty(paramString)) {
            EventBus.getDefault().post(new FavoriteDataLoadedEvent(fragment.favorites));
            return;
        }
        try {
            JSONObject localJSONObject = new JSONObject(paramString);
            String statusStr = localJSONObject.getString("status");
            JSONObject localJSONObject2 = new JSONObject(statusStr);
            int code = localJSONObject2.getInt("code");
            if (code != 0) {
                EventBus.getDefault().post(new AccountLoginEvent(code));
                EventBus.getDefault().post(new FavoriteDataLoadedEvent(fragment.favorites));
            } else {
                String resultStr = localJSONObject.getString("result");
                JSONObject localJSONObject3 = new JSONObject(resultStr);

                JSONArray tmpJSONArray = localJSONObject3.getJSONArray("favlist");
                if (tmpJSONArray == null || tmpJSONArray.length() == 0) {
                    fragment.clearFavorites();
                    EventBus.getDefault().post(new FavoriteDataLoadedEvent(fragment.favorites));
                } else {
                    // When not logged in, both the stored favorites and the in-memory list are
                    // cleared first, so the reply replaces earlier content instead of adding to
                    // it.
                    if (!fragment.loggedIn) {
                        fragment.clearFavorites();
                        fragment.favorites.clear();
                    }
                    List<DiscoverAudioItem> addingList = new ArrayList<DiscoverAudioItem>();
                    for (int i = 0; i < tmpJSONArray.length(); i++) {
                        JSONObject localObject2 = tmpJSONArray.getJSONObject(i);
                        DiscoverAudioItem item = new DiscoverAudioItem();
                        item.songName = localObject2.getString("song");
                        item.fileName =localObject2.getString("filename");
                        item.albumName = localObject2.getString("album");
                        item.singer = localObject2.getString("singer");
                        item.size = localObject2.getInt("size");
                        item.imageUrl = localObject2.getString("pics");
                        item.fileExt = localObject2.getString("fileext");
                        // only items not already cached locally are added
                        if (!AudioLoader.favoriteCache.containsKey(AudioKeyUtils.getFavoriteKey(item))) {
                            item.checked = true;
                            // Status is reset to -1, then replaced by the background task status
                            // for "audio" under the name song plus "." plus extension. For song
                            // "Hello" with extension "mp3" that name is "Hello.mp3", and the file
                            // path is looked up under the same name.
                            item.setStatus(-1);
                            item.setStatus(BackgroundTaskManager.getInstance().getStatus("audio", item.songName+"." + item.fileExt));
                            item.setPath(BackgroundTaskManager.getInstance().getFilePath("audio", item.songName + "." + item.fileExt));
                            item.filePath = item.getPath();
                            item.songLetters = LetterUtils.getInstance().toLetters(item.songName);
                            item.sortKey = AudioKeyUtils.getSortKey(item.songName);
                            fragment.saveFavorite(item);
                            addingList.add(item);
                        }
                    }
                    // Logged out, the shown list is rebuilt by the audio loader instead of being
                    // taken from addingList. Logged in, only the newly added items are appended to
                    // the existing list.
                    if (!fragment.loggedIn) {
                        fragment.favorites = AudioLoader.getInstance().buildDisplayList();
                    } else {
                        fragment.favorites.addAll(addingList);
                    }
                    EventBus.getDefault().post(new FavoriteDataLoadedEvent(fragment.favorites));
                }
            }
        } catch (JSONException e) {
            // A parse error at any field stops the loop. Items saved before it stay saved, but no
            // loaded event is posted.
            e.printStackTrace();
        }
    }
}
