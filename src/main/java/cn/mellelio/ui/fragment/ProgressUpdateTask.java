/*
 * Sends an item's play progress to page script. The integer part of playRatio is compared with the
 * last value the fragment sent. Only a change is stored back in the fragment, marked permanent on
 * the callback, put into the payload under "progress" and sent through VideoJsApi.
 */
package cn.mellelio.ui.fragment;

import cn.mellelio.jsbridge.JsCallback;
import cn.mellelio.jsbridge.VideoJsApi;
import cn.mellelio.ui.download.DiscoverAudioItem;

import org.json.JSONException;
import org.json.JSONObject;

class ProgressUpdateTask implements Runnable {
    final DiscoverHotVideoFragment hotVideoFragment;
    final DiscoverAudioItem item;
    final JsCallback jsCallback;
    final JSONObject payload;

    ProgressUpdateTask(DiscoverHotVideoFragment hotVideoFragment, DiscoverAudioItem item, JsCallback jsCallback, JSONObject payload) {
        this.hotVideoFragment = hotVideoFragment;
        this.item = item;
        this.jsCallback = jsCallback;
        this.payload = payload;
    }

    @Override
    public void run() {
        try {
            // The cast truncates, so ratios of 41.2 and then 41.9 both give 41 and only the first
            // is sent.
            if (this.hotVideoFragment.lastProgress != (int) this.item.playRatio) {
                this.hotVideoFragment.lastProgress = (int) this.item.playRatio;
                this.jsCallback.setPermanent(true);
                this.payload.put("progress", this.hotVideoFragment.lastProgress);
                VideoJsApi.sendVideoProgress(this.payload, this.jsCallback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
