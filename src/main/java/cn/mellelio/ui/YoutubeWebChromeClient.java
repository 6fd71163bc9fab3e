/*
 * Follows WebView load progress on the Youtube screen to manage its wait overlay, title and
 * download button. Up to 50 percent the wait layout stays shown; above 50 it is hidden and the
 * activity's script is injected. At 100 the page URL is sorted: a watch page shows and enables the
 * button and stores the video id in currentUrl for YoutubeParseClickListener, a Facebook page
 * hides the button, another YouTube page shows it, and any other URL disables it.
 */
package cn.mellelio.ui;

import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.bralaro.core.utils.HttpUtils;
import cn.mellelio.ui.downloadyoutube.core.YoutubeUrlParser;

class YoutubeWebChromeClient extends WebChromeClient {
    final Youtube youtube;
    final FloatingActionButton button;

    YoutubeWebChromeClient(Youtube youtubeActivity, FloatingActionButton floatingActionButton) {
        this.youtube = youtubeActivity;
        this.button = floatingActionButton;
    }

    public void onProgressChanged(WebView webView, int i) {
        Log.e("newProgress", i + "");
        if (i >= 100) {
            String url = youtube.webView.getUrl();
            youtube.webView.setVisibility(View.VISIBLE);
            youtube.topVideoWaitLayout.setVisibility(View.GONE);
            if (url != null) {
                // The watch prefix passes through HttpUtils.serverUrl first, and every check is a
                // substring search anywhere in the URL.
                int watchIndex = url.indexOf(HttpUtils.serverUrl("https://m.youtube.com/watch?v="));
                int facebookIndex = url.indexOf("https://m.facebook.com/");
                int youtubeIndex = url.indexOf("https://m.youtube.com");
                // The watch check must come first, because the general YouTube host check below
                // also matches watch pages.
                if (watchIndex != -1) {
                    button.setVisibility(View.VISIBLE);
                    button.setEnabled(true);
                    youtube.setTitle("youtube");
                    youtube.currentUrl = YoutubeUrlParser.getVideoId(url);
                } else if (facebookIndex != -1) {
                    button.setVisibility(View.GONE);
                    youtube.setTitle("facebook");
                } else if (youtubeIndex != -1) {
                    youtube.setTitle("youtube");
                    // The enabled state is left unchanged here, and currentUrl keeps the last
                    // video id found.
                    button.setVisibility(View.VISIBLE);
                } else {
                    button.setEnabled(false);
                }
            }
        }
        // Also runs after the 100 branch, so a finished page hides the wait layout and injects the
        // script too.
        if (i <= 50) {
            youtube.webView.setVisibility(View.VISIBLE);
            youtube.topVideoWaitLayout.setVisibility(View.VISIBLE);
            return;
        }
        youtube.webView.setVisibility(View.VISIBLE);
        youtube.topVideoWaitLayout.setVisibility(View.GONE);
        youtube.injectFacebookScript();
    }
}
