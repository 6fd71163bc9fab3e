/*
 * Handles the page-load timeout for the YouTube fragment. When a message arrives, timing stops,
 * and if the web view has not reached full progress, the page is marked as failed.
 */
package cn.mellelio.ui.fragment;

import android.os.Handler;
import android.os.Message;

class TimeoutHandler extends Handler {

    TimeoutHandler(DiscoverYoutubeFragment discoverYoutubeFragment) {
        this.fragment = discoverYoutubeFragment;
    }

    @Override
    public void dispatchMessage(Message message) {
        super.dispatchMessage(message);
        fragment.stopTiming();
        // Progress below 100 when the timeout fires counts as a failure, for example a page stuck
        // at 80.
        if (fragment.video_web_view != null && fragment.video_web_view.getProgress() < 100) {
            fragment.hasError = true;
            fragment.serverUnAvailable();
        }
    }

    final DiscoverYoutubeFragment fragment;
}
