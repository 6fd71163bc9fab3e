/*
 * Tracks progress for the DiscoverInjoy web view. While loadFinished is false, each update makes
 * the web view visible and shows the wait layout below 100. At 100 it hides the wait layout and
 * cancels the timeout timer. Once an error or timeout has set loadFinished, updates are ignored,
 * so the unavailable view stays in front.
 */
package cn.mellelio.ui.fragment;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.bralaro.core.log.Logger;

class InjoyChromeClient extends WebChromeClient {
    final DiscoverInjoy fragment;

    InjoyChromeClient(DiscoverInjoy cls) {
        super();
        this.fragment = cls;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Logger.debug("DiscoverInjoy", "newProgress=" + newProgress + "--hasError=" + this.fragment.loadFinished);
        if (!this.fragment.loadFinished) {
            this.fragment.webView.setVisibility(View.VISIBLE);
            if (newProgress == 100) {
                this.fragment.cancelTimeoutTimer();
                this.fragment.webView.setVisibility(View.VISIBLE);
                this.fragment.waitLayout.setVisibility(View.GONE);
            } else {
                this.fragment.waitLayout.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
            view.requestFocus();
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}
