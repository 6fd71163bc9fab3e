/*
 * Web view client for DiscoverInjoy. It arms the fragment's timeout timer on page start, cancels
 * it on finish or error, and shows the unavailable view on error. It also intercepts every
 * navigation. Links ending in gif or mp4, and jpg links under one image path, become queued
 * downloads through downloadVideoGif. Two kinds of link are swallowed, and every other link goes
 * to AppHelper.openLink. downloadVideoGif carries @JavascriptInterface, so page script can also
 * call it when this object is registered as a JS interface.
 */
package cn.mellelio.ui.fragment;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.bralaro.core.utils.CoreStartup;
import cn.mellelio.discover.DownloadManager;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.utils.AppHelper;

class InjoyWebViewClient extends WebViewClient {
    final DiscoverInjoy fragment;

    InjoyWebViewClient(DiscoverInjoy cls) {
        super();
        this.fragment = cls;
    }

    /**
     * Same path-segment cleanup as elsewhere, but it passes null through. For example, "a\b.gif"
     * becomes "a_b.gif", and ".." becomes "__".
     */
    private static String toFileName(String name) {
        if (name == null) {
            return null;
        }
        String result = name.replace('/', '_').replace('\\', '_');
        if (result.equals(".") || result.equals("..")) {
            return result.replace('.', '_');
        }
        return result;
    }

    @JavascriptInterface
    public void downloadVideoGif(String suffix, String fileName, String downloadUrl) {
        CoreStartup.onEvent(AppContext.getContext(), "injoy_downloader");
        try {
            DiscoverAudioItem model = new DiscoverAudioItem();
            model.fileExt = suffix;
            model.bytes = 10000;
            model.fileName = fileName;
            model.songName = fileName.substring(0, fileName.length() - suffix.length() - 1);
            model.downloadUrl = downloadUrl;
            model.tag = fileName;
            model.displayName = model.fileName;
            model.name = "video";
            model.setStatus(0);
            // The file goes in the "video" target directory under the cleaned full file name,
            // extension included.
            model.filePath = BackgroundTaskManager.getInstance().getTargetPath("video", toFileName(model.fileName));
            Log.d("DiscoverInjoy", "facebook downloader :" + model.fileName + "==" + model.filePath);
            DownloadManager.getInstance().addItems(new DiscoverAudioItem[]{model});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.fragment.cancelTimeoutTimer();
        Logger.debug("DiscoverInjoy", "onPageFinished---url=" + url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.fragment.startTimeoutTimer();
        Logger.debug("DiscoverInjoy", "onPageStarted---url=" + url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // loadFinished is set before the unavailable view appears, so progress updates arriving
        // afterwards can't bring the wait layout back.
        this.fragment.loadFinished = true;
        this.fragment.showUnavailable();
        this.fragment.cancelTimeoutTimer();
        Logger.error("DiscoverInjoy", "onReceivedError---11------error=" + failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug("DiscoverInjoy", "shouldOverrideUrlLoading---url=" + url);
        // URLs containing either marker are dropped: returning true with no load and no openLink.
        if (url.indexOf("market://details?id=in.injoy.gp") != -1 || url.indexOf("&ui-state=dialog") != -1) {
            return true;
        }
        // Name and extension come from the last "/" and the last ".". For example, ".../b.mp4"
        // gives name "b.mp4" and extension "mp4". A query string stays in the extension, so
        // "b.mp4?x=1" gives "mp4?x=1" and falls through to openLink.
        String name = url.substring(url.lastIndexOf("/") + 1);
        String exName = url.substring(url.lastIndexOf(".") + 1);
        // Media links are downloaded instead of opened
        if (TextUtils.equals(exName, "gif") || TextUtils.equals(exName, "mp4")) {
            downloadVideoGif(exName, name, url);
        } else if (TextUtils.equals(exName, "jpg") && url.indexOf("http://injoy.enjoyui.com/res/injoy/image") != -1) {
            downloadVideoGif(exName, name, url);
        } else {
            AppHelper.openLink(view, url);
        }
        return true;
    }
}
