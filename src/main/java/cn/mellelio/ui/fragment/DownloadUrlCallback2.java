/*
 * Handles the server reply for a search result's download address. On success it fills the item's
 * URL, extension, name, URL MD5 and tag and adds the item to downloads. On an empty reply or a
 * nonzero status code it sets the item to status 3, redraws its row and shows a server error
 * toast.
 */
package cn.mellelio.ui.fragment;

import android.text.TextUtils;

import cn.bralaro.core.utils.Md5Utils;
import cn.bralaro.core.utils.ToastUtils;
import cn.mellelio.discover.DownloadUtil;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.ui.workers.DataCallback;

import in.xplayer.android.R;

import org.json.JSONException;
import org.json.JSONObject;

class DownloadUrlCallback2 implements DataCallback {
    final SearchResultsFragment fragment;
    final DiscoverAudioItem item;

    DownloadUrlCallback2(SearchResultsFragment fragment, DiscoverAudioItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void getDataCallBack(String response) {
        // An empty or null reply is handled the same way as a failing status code.
        if (TextUtils.isEmpty(response)) {
            item.setStatus(3);
            fragment.resultAdapter.
                    notifyItemChanged(fragment.resultAdapter.getPositionOfData(item));

            ToastUtils.show(R.string.server_error_tips);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(response);
            // "status" holds JSON as a string, so it is parsed a second time; "result" below is
            // read the same way.
            String statusJson = jsonObject.getString("status");
            JSONObject status = new JSONObject(statusJson);
            int code = status.getInt("code");
            if (code != 0) {
                item.setStatus(3);
                fragment.resultAdapter.
                        notifyItemChanged(fragment.resultAdapter.getPositionOfData(item));

                ToastUtils.show(R.string.server_error_tips);
            } else {
                String resultJson = jsonObject.getString("result");
                JSONObject result = new JSONObject(resultJson);
                item.downloadUrl = result.getString("downloadurl");
                item.fileExt = result.getString("fileext");

                item.name = "audio";
                // The MD5 of the download URL and the musicId as text identify the item for the
                // download list.
                item.urlMd5 = Md5Utils.md5(item.downloadUrl);
                item.tag = "" + item.musicId;
                DownloadUtil.addToDownloads(fragment.getActivity(), item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
