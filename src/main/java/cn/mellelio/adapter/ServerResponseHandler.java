/*
 * Handles the server reply for one DiscoverAudioItem. On success it fills in the item's download
 * URL, name, URL hash and tag, then queues the item with DownloadUtil. On an empty reply or a
 * non-zero status code it sets the item's status to 3, refreshes that item's row in the
 * DiscoverMusicAdapter and shows the server error toast.
 */
package cn.mellelio.adapter;

import android.text.TextUtils;

import cn.bralaro.core.utils.Md5Utils;
import cn.bralaro.core.utils.ToastUtils;
import cn.mellelio.discover.DownloadUtil;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.ui.workers.DataCallback;

import in.xplayer.android.R;

import org.json.JSONException;
import org.json.JSONObject;

class ServerResponseHandler implements DataCallback {
    final DiscoverMusicAdapter adapter;
    final DiscoverAudioItem item;

    ServerResponseHandler(DiscoverMusicAdapter adapter, DiscoverAudioItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void getDataCallBack(String response) {
        if (TextUtils.isEmpty(response)) {
            item.setStatus(3);
            adapter.notifyItemChanged(adapter.getPositionOfData(item));
            ToastUtils.show(R.string.server_error_tips);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The status and result fields are each read as strings and then parsed again as JSON
            // objects.
            String status = jsonObject.getString("status");
            JSONObject statusJson = new JSONObject(status);
            int code = statusJson.getInt("code");
            // An error reply needs no "result" key.
            if (code != 0) {
                item.setStatus(3);
                adapter.notifyItemChanged(adapter.getPositionOfData(item));
                ToastUtils.show(R.string.server_error_tips);
                return;
            }
            String result = jsonObject.getString("result");
            JSONObject resultJson = new JSONObject(result);
            String cdnUrl = resultJson.getString("downloadurl");
            item.downloadUrl = cdnUrl;
            item.name = "audio";
            // urlMd5 is the MD5 of the download URL and tag is the music id as text; both are set
            // before the item is queued.
            item.urlMd5 = Md5Utils.md5(item.downloadUrl);
            item.tag = item.musicId + "";
            DownloadUtil.addToDownloads(adapter.activity, item);
        } catch (JSONException e) {
            // A malformed reply only prints the stack trace; the item's status and its row are
            // left as they were.
            e.printStackTrace();
        }
    }
}
