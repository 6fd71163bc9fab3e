/*
 * Watches navigation in MusicDownloadActivity's WebView and turns links to media files into
 * downloads through the activity's downloadMusic. Three URL rules are tried in order: a fixed
 * upload path on one host, an audio path on a second host that counts only for mp3 links, and,
 * only when the screen opened on a fixed starting site, any link ending in mp3, mp4 or avi. Other
 * links are loaded into the same WebView. Load errors stop loading and cancel the activity's
 * timer, and each finished page gets the script injected.
 */
package cn.mellelio.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.utils.CoreStartup;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class MusicDownloadWebViewClient extends WebViewClient {
    final MusicDownloadActivity activity;
    /**
     * The URL the screen opened with; it is only compared to enable the third download rule.
     */
    final String initialUrl;

    MusicDownloadWebViewClient(MusicDownloadActivity youtubeActivity, String initialUrl) {
        this.activity = youtubeActivity;
        this.initialUrl = initialUrl;
    }

    public void onPageFinished(WebView webView, String url) {
        // Injection runs before the superclass callback on every finished page.
        this.activity.injectFacebookScript();
        super.onPageFinished(webView, url);
    }

    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        Logger.log(this.activity.TAG, "onPageStarted---url=" + url);
    }

    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // MusicDownloadRetryClickListener clears this flag again when the user retries.
        this.activity.progressHidden = true;
        this.activity.stopWebLoading();
        // The timer may not exist yet; cancel stops its tasks and purge removes them from its
        // queue.
        if (this.activity.timer != null) {
            this.activity.timer.cancel();
            this.activity.timer.purge();
        }
        Logger.logError(this.activity.TAG, "onReceivedError---11------error=" + failingUrl);
    }

    /**
     * Always returns true, so the WebView never navigates by itself; each URL is either downloaded
     * here or loaded with loadUrl.
     */
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Logger.log(this.activity.TAG, "shouldOverrideUrlLoading---url=" + url);
        if (url.indexOf("https://dl.pagal.link/upload_file") != -1) {
            // The name is the text after the last slash and the extension the text after the last
            // dot, so a link ending in "/a%20b.mp3" gives "a%20b.mp3" and "mp3".
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            String extension = url.substring(url.lastIndexOf(".") + 1);
            CoreStartup.onEvent(AppContext.getContext(), "netMusicDownload");
            try {
                // Percent-escapes are decoded, so "a%20b.mp3" becomes "a b.mp3"; an encoding error
                // only prints and keeps the raw name.
                fileName = URLDecoder.decode(fileName, "UTF8");
                Logger.log(this.activity.TAG, "start downloadxx....." + fileName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            this.activity.downloadMusic(extension, fileName, url);
        } else {
            // On this second host a link whose extension is not exactly "mp3" falls through to
            // loadUrl below.
            if (url.indexOf("http://indiamp3.com/audio") != -1) {
                String fileName = url.substring(url.lastIndexOf("/") + 1);
                String extension = url.substring(url.lastIndexOf(".") + 1);
                Logger.log(this.activity.TAG, "shouldOverrideUrlLoading---ext=" + extension);
                if (TextUtils.equals(extension, "mp3")) {
                    CoreStartup.onEvent(AppContext.getContext(), "netMusicDownload");
                    try {
                        fileName = URLDecoder.decode(fileName, "UTF8");
                        Logger.log(this.activity.TAG, "start downloadxx....." + fileName);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Logger.log(this.activity.TAG, "download ---ext=" + url);
                    this.activity.downloadMusic(extension, fileName, url);
                    return true;
                }
            } else if (TextUtils.equals(this.initialUrl, "http://www.flvto.biz/")) {
                String fileName = url.substring(url.lastIndexOf("/") + 1);
                String extension = url.substring(url.lastIndexOf(".") + 1);
                // This page is blocked: returning true without loadUrl leaves the current page in
                // place.
                if (url.indexOf("http://www.flvto.biz/youtube-downloader-for-android") != -1) {
                    return true;
                }
                // The match is exact and case-sensitive, so an "MP3" ending is loaded as a page
                // instead of downloaded.
                if (TextUtils.equals(extension, "mp3") || TextUtils.equals(extension, "mp4") || TextUtils.equals(extension, "avi")) {
                    CoreStartup.onEvent(AppContext.getContext(), "netMusicDownload");
                    try {
                        fileName = URLDecoder.decode(fileName, "UTF8");
                        Logger.log(this.activity.TAG, "start downloadxx....." + fileName);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Logger.log(this.activity.TAG, "download ---ext=" + url);
                    this.activity.downloadMusic(extension, fileName, url);
                    return true;
                }
            }
            // Reached when the second or third rule starts no download, and for any URL that
            // matches no rule.
            webView.loadUrl(url);
        }
        return true;
    }
}
