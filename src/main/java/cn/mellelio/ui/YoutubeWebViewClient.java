/*
 * Handles page events for the Youtube WebView: every finished page gets the activity's script
 * injected, a load error sets pendingFlag, shows the unavailable view and stops the activity's
 * timer, and each link followed is handed to AppHelper.openLink instead of loading by default.
 */
package cn.mellelio.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.bralaro.core.log.Logger;
import cn.mellelio.utils.AppHelper;

class YoutubeWebViewClient extends WebViewClient {
    final Youtube youtube;

    YoutubeWebViewClient(Youtube youtubeActivity) {
        this.youtube = youtubeActivity;
    }

    public void onPageFinished(WebView webView, String url) {
        this.youtube.injectFacebookScript();
        super.onPageFinished(webView, url);
    }

    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        Logger.log(this.youtube.logTag, "onPageStarted---url=" + url);
    }

    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // YoutubeRetryClickListener clears this flag again on retry.
        this.youtube.pendingFlag = true;
        this.youtube.showUnavailable();
        // The timer may not exist yet; cancel stops its tasks and purge removes them from its
        // queue.
        if (this.youtube.timer != null) {
            this.youtube.timer.cancel();
            this.youtube.timer.purge();
        }
        Logger.logError(this.youtube.logTag, "onReceivedError---11------error=" + failingUrl);
    }

    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Logger.log(this.youtube.logTag, "shouldOverrideUrlLoading---url=" + url);
        AppHelper.openLink(webView, url);
        // Returning true keeps the WebView from loading the link itself; whatever happens next is
        // up to openLink.
        return true;
    }
}
