/*
 * Parses a search reply into DiscoverAudioItem rows and reports the outcome by posting a runnable
 * to the fragment's handler. An empty reply, a nonzero code, an empty list and a JSON error each
 * post a fallback; success posts SearchResultsUpdateTask with the list. Items known to
 * DownloadManager are reused, and new ones take their status from whether their file is already on
 * disk.
 */
package cn.mellelio.ui.fragment;

import android.text.TextUtils;

import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.bralaro.core.utils.SdCardFileUtils;
import cn.mellelio.XPlayerApplication;
import cn.mellelio.discover.DownloadManager;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.ui.workers.DataCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchResponseCallback implements DataCallback {

	final SearchRequestRunnable parent;

	SearchResponseCallback(SearchRequestRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void getDataCallBack(String info) {

		if (TextUtils.isEmpty(info)) {
			parent.fragment.handler.post(new EmptyKeywordRunnable(this));
			return;
		}

		try {
			JSONObject resultJSONObject = new JSONObject(info);
			// status and result are nested JSON strings, so each is parsed again. result is read
			// before the code check, so a reply without it ends in the catch block.
			String status = resultJSONObject.getString("status");
			JSONObject statusObject = new JSONObject(status);
			int codeValue = statusObject.getInt("code");
			String result = resultJSONObject.getString("result");

			if (codeValue != 0) {
				parent.fragment.handler.post(new ErrorCodeRunnable(this));
				return;
			}

			JSONObject object = new JSONObject(result);
			JSONArray jsonArray = object.getJSONArray("list");

			if (jsonArray == null || jsonArray.length() == 0) {
				parent.fragment.handler.post(new EmptyResultRunnable(this));
				return;
			}
			int length = jsonArray.length();
			
			List<DiscoverAudioItem> audioItems = new ArrayList<>();
			
			for (int i = 0; i < length; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				// The lookup key is the id as a string. A hit keeps its status and fields, and
				// only size, image and counts are refreshed below.
				DiscoverAudioItem item = DownloadManager.getInstance().getItem("" + jsonObj.getInt("id"));
				
				
				if (item == null) {
				    item = new DiscoverAudioItem();

					item.musicId = jsonObj.getInt("id");
					item.songName = jsonObj.getString("song");
					item.albumName = jsonObj.getString("album");
					item.singer = jsonObj.getString("singer");
					// The name passed to getFilePath is songName plus fileExt, e.g. "Song" and
					// "mp3" give "Song.mp3"; fileExt is not read from the JSON.
					item.filePath = BackgroundTaskManager.getInstance().getFilePath("audio", item.songName+"."+item.fileExt);

					// An id already in mediaEntriesById gets status 2 at once. Otherwise a file
					// longer than 10 bytes registers the item with status 2, and anything else is
					// deleted and the item set to -1.
					if (!XPlayerApplication.mediaEntriesById.containsKey(item.musicId)) {
						File file = new File(item.filePath);
						if (file.exists() && file.length() > 10) {
							XPlayerApplication.mediaEntriesById.put(item.musicId, item);
							// 文件存在
							item.setStatus(2);
						} else {
							SdCardFileUtils.deleteFile(file, true);
							item.setStatus(-1);
						}
					} else {
						item.setStatus(2);
					}
				}
				
				item.bytes = jsonObj.getInt("size");
				item.imageUrl = jsonObj.getString("imgurl");
				item.favoriteCount = jsonObj.getString("favoritecnt");
				item.likeCount = jsonObj.getString("likenum");

				audioItems.add(item);
			}
			parent.fragment.handler.post(new SearchResultsUpdateTask(this, audioItems));
			
		} catch (JSONException e1) {
			e1.printStackTrace();
			// Any JSON error posts SearchRefreshTask in place of the result list.
			parent.fragment.handler.post(new SearchRefreshTask(this));
		}
	}
}
