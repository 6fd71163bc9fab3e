/*
 * Turns the server reply for a download-link request into a queued download. An empty reply or a
 * nonzero status code sets the item's status to 3 and redraws its row. The empty case also shows a
 * toast, and the nonzero case posts an AccountLoginEvent. On code zero it fills the item's URL,
 * size, extension, name and URL hash from the nested "result" object, sets status 1, redraws the
 * row and hands the item to DownloadUtil.
 */
package cn.mellelio.ui.fragment;

import android.text.TextUtils;

import cn.mellelio.discover.DownloadUtil;
import cn.mellelio.event.AccountLoginEvent;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.ui.workers.DataCallback;

import cn.bralaro.core.log.Logger;
import cn.bralaro.core.utils.IdUtils;
import cn.bralaro.core.utils.Md5Utils;
import cn.bralaro.core.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

import org.json.JSONException;
import org.json.JSONObject;

class DownloadUrlCallback3 implements DataCallback {
    final AccountDataFragment fragment;
    final DiscoverAudioItem item;

    DownloadUrlCallback3(AccountDataFragment fragment, DiscoverAudioItem paramDiscoverAudioItem) {
        this.fragment = fragment;
        this.item = paramDiscoverAudioItem;
    }

    @Override
    public void getDataCallBack(String paramString) {
        if (TextUtils.isEmpty(paramString)) {
            item.setStatus(3);
            fragment.adapter2.notifyItemChanged(fragment.adapter2.getPositionOfData(item));
            ToastUtils.show(R.string.server_error_tips);
            return;
        }
        try {
            JSONObject localJSONObject = new JSONObject(paramString);
            String str = localJSONObject.getString("status");
            int i = new JSONObject(str).getInt("code");
            // "result" is read only when the code is zero, so an error reply needs no result.
            if (i != 0) {
                item.setStatus(3);
                fragment.adapter2.notifyItemChanged(fragment.adapter2.getPositionOfData(item));
                EventBus.getDefault().post(new AccountLoginEvent(i));
            } else {
                String result = localJSONObject.getString("result");
                JSONObject resultObject = new JSONObject(result);
                item.downloadUrl = resultObject.getString("downloadurl");
                item.bytes = resultObject.getLong("size");
                item.name = "audio";
                item.fileExt = resultObject.getString("fileext");
                // The hash is taken after downloadUrl is set, so it always matches the URL just
                // read.
                item.urlMd5 = Md5Utils.md5(item.downloadUrl);
                item.setStatus(1);
                fragment.adapter2.notifyItemChanged(fragment.adapter2.getPositionOfData(item));
                // A fresh tag is assigned before addToDownloads, so the queued item carries it.
                item.tag = IdUtils.generateId();
                DownloadUtil.addToDownloads(fragment.getActivity(), item);
            }
        } catch (JSONException localJSONException) {
            // A parse failure only logs. The status and row stay as they were, and no toast is
            // shown.
            Logger.e("AccountDataFragment", "e=" + localJSONException);
        }

    }
}
