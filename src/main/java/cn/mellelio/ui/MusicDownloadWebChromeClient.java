/*
 * Drives MusicDownloadActivity's wait overlay from WebView load progress. Up to 50 percent the
 * wait layout stays shown beside the WebView; above 50 it is hidden and the activity's
 * injectFacebookScript is called. Progress is reported many times per page, so injection can run
 * on several updates above 50.
 */
package cn.mellelio.ui;

import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class MusicDownloadWebChromeClient extends WebChromeClient {
    final MusicDownloadActivity activity;

    MusicDownloadWebChromeClient(MusicDownloadActivity youtubeActivity) {
        this.activity = youtubeActivity;
    }

    public void onProgressChanged(WebView webView, int i) {
        Log.e("newProgress", i + "");
        // At 100 this block sets the same visibility as the above-50 path below, which still runs
        // afterwards.
        if (i >= 100) {
            this.activity.webView.getUrl();
            this.activity.webView.setVisibility(View.VISIBLE);
            this.activity.waitLayout.setVisibility(View.GONE);
        }
        if (i <= 50) {
            this.activity.webView.setVisibility(View.VISIBLE);
            this.activity.waitLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.activity.webView.setVisibility(View.VISIBLE);
        this.activity.waitLayout.setVisibility(View.GONE);
        this.activity.injectFacebookScript();
    }
}
