/*
 * Retry handler for MusicDownloadActivity: it swaps the unavailable layout for the wait layout,
 * clears progressHidden and calls setWaitState with whether a network is available at that moment.
 */
package cn.mellelio.ui;

import android.view.View;

import cn.bralaro.core.ap.utils.NetworkUtils;

class MusicDownloadRetryClickListener implements View.OnClickListener {
    final MusicDownloadActivity activity;

    MusicDownloadRetryClickListener(MusicDownloadActivity youtubeActivity) {
        this.activity = youtubeActivity;
    }

    public void onClick(View view) {
        this.activity.unavailableLayout.setVisibility(View.GONE);
        this.activity.waitLayout.setVisibility(View.VISIBLE);
        // MusicDownloadWebViewClient sets this flag on a load error; clearing it here resets it
        // for the new attempt.
        this.activity.progressHidden = false;
        this.activity.setWaitState(NetworkUtils.isNetworkAvailable(this.activity));
    }
}
