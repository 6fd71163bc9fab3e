/*
 * Runs the timeout message on this handler's thread. After dispatch it always cancels the timer.
 * If the web view hasn't reached 100 progress, it sets loadFinished and shows the unavailable
 * view, which also stops later progress updates from changing the layout.
 */
package cn.mellelio.ui.fragment;

import android.os.Handler;
import android.os.Message;

class HotVideoProgressHandler extends Handler {
    final DiscoverHotVideoFragment fragment;

    HotVideoProgressHandler(DiscoverHotVideoFragment cls) {
        super();
        this.fragment = cls;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        this.fragment.cancelTimeoutTimer();
        if (this.fragment.webView != null && this.fragment.webView.getProgress() < 100) {
            this.fragment.loadFinished = true;
            this.fragment.showUnavailable();
        }
    }
}
