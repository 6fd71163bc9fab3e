/*
 * Chrome client for the hot-video web view. Page alerts and before-unload dialogs are confirmed at
 * once without showing any UI. Prompts are passed to JsCallJava as a script-to-Java bridge, and
 * its reply becomes the prompt's return value. Progress updates toggle the wait layout only while
 * the fragment's loadFinished flag is false. An error or timeout sets that flag, after which
 * progress updates are ignored.
 */
package cn.mellelio.ui.fragment;

import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.bralaro.core.log.Logger;
import cn.mellelio.jsbridge.JsCallJava;

class HotVideoChromeClient extends WebChromeClient {
    final DiscoverHotVideoFragment fragment;
    private JsCallJava jsBridge = new JsCallJava();

    public HotVideoChromeClient(DiscoverHotVideoFragment cls) {
        super();
        this.fragment = cls;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        Logger.debug("DiscoverHotVideoFragment", "onJsPrompt message=" + message);
        // The prompt message carries the bridge request, and the string handleRequest returns is
        // what the page's prompt call receives.
        result.confirm(this.jsBridge.handleRequest(view, message));
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Logger.debug("DiscoverHotVideoFragment", "newProgress=" + newProgress + "--hasError=" + this.fragment.loadFinished);
        if (!this.fragment.loadFinished) {
            // At 100 the timeout timer is cancelled and the page replaces the wait layout. Below
            // 100 the wait layout stays visible.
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
