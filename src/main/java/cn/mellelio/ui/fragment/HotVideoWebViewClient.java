/*
 * Web view client for the hot-video page. It arms the fragment's timeout timer when a page starts
 * and cancels it when the page finishes or fails. Both error callbacks set loadFinished, show the
 * unavailable view and cancel the timer, so later progress updates leave the layout alone. Every
 * navigation is taken over and handed to AppHelper.openLink.
 */
package cn.mellelio.ui.fragment;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.bralaro.core.log.Logger;
import cn.mellelio.utils.AppHelper;

class HotVideoWebViewClient extends WebViewClient {
    final DiscoverHotVideoFragment fragment;

    HotVideoWebViewClient(DiscoverHotVideoFragment cls) {
        super();
        this.fragment = cls;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.fragment.cancelTimeoutTimer();
        Logger.debug("DiscoverHotVideoFragment", "onPageFinished---url=" + url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.fragment.startTimeoutTimer();
        Logger.debug("DiscoverHotVideoFragment", "onPageStarted---url=" + url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        this.fragment.loadFinished = true;
        this.fragment.showUnavailable();
        this.fragment.cancelTimeoutTimer();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        this.fragment.loadFinished = true;
        this.fragment.showUnavailable();
        this.fragment.cancelTimeoutTimer();
        Logger.error("DiscoverHotVideoFragment", "onReceivedError---------error=" + error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug("DiscoverHotVideoFragment", "shouldOverrideUrlLoading---url=" + url);
        AppHelper.openLink(view, url);
        return true;
    }
}
