/*
 * Keeps navigation inside the app's link handling and reports page load events to the YouTube
 * fragment. Load start and finish start and stop the fragment's timer, and a load error switches
 * it to the unavailable state.
 */
package cn.mellelio.ui.fragment;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.bralaro.core.log.Logger;
import cn.mellelio.utils.AppHelper;

class YoutubeWebViewClient extends WebViewClient {

    YoutubeWebViewClient(DiscoverYoutubeFragment discoverYoutubeFragment) {
        this.fragment = discoverYoutubeFragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.e("DiscoverYoutubeFragment", "shouldOverrideUrlLoading---url=" + url);
        // Returning true means the WebView does not load the URL itself; AppHelper.openLink
        // decides.
        AppHelper.openLink(view, url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Paired with stopTiming in onPageFinished, in onReceivedError and in TimeoutHandler.
        fragment.startTiming();
        Logger.e("DiscoverYoutubeFragment", "onPageStarted---url=" + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        fragment.stopTiming();
        Logger.e("DiscoverYoutubeFragment", "onPageFinished---url=" + url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Set first, so YoutubeWebChromeClient ignores later progress and the error layout stays.
        fragment.hasError = true;
        fragment.serverUnAvailable();
        fragment.stopTiming();
        Logger.logError("DiscoverYoutubeFragment", "onReceivedError---11------error=" + failingUrl);
    }

    final DiscoverYoutubeFragment fragment;
}
