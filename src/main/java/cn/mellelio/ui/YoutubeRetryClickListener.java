/*
 * Retry handler for Youtube: it swaps the unavailable layout for the wait layout, clears
 * pendingFlag, which YoutubeWebViewClient sets on a load error, and calls setWebViewEnabled with
 * whether a network is available now.
 */
package cn.mellelio.ui;

import android.view.View;

import cn.bralaro.core.ap.utils.NetworkUtils;

class YoutubeRetryClickListener implements View.OnClickListener {
    final Youtube youtube;

    YoutubeRetryClickListener(Youtube youtubeActivity) {
        this.youtube = youtubeActivity;
    }

    public void onClick(View view) {
        youtube.unavailableLayout.setVisibility(View.GONE);
        youtube.topVideoWaitLayout.setVisibility(View.VISIBLE);
        youtube.pendingFlag = false;
        youtube.setWebViewEnabled(NetworkUtils.isNetworkAvailable(youtube));
    }
}
