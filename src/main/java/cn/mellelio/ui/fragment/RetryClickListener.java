/*
 * Retry button for the YouTube page: it swaps the error layout for the loading layout, clears the
 * error flag, and reapplies the view state for current connectivity.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

import cn.bralaro.core.ap.utils.NetworkUtils;

class RetryClickListener implements View.OnClickListener {

    RetryClickListener(DiscoverYoutubeFragment discoverYoutubeFragment) {
        this.fragment = discoverYoutubeFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.un_available_layout.setVisibility(View.GONE);
        fragment.top_video_wait_layout.setVisibility(View.VISIBLE);
        // Cleared first, because YoutubeWebChromeClient ignores progress while hasError is set.
        fragment.hasError = false;
        boolean isconnected = NetworkUtils.isConnected(fragment.getActivity());
        fragment.changeViewStatus(isconnected);
    }

    final DiscoverYoutubeFragment fragment;
}
