/*
 * Drives the YouTube web view's UI from page events. JavaScript alerts and unload prompts are
 * auto-confirmed, and prompts are routed through a JsCallJava bridge. Load progress toggles the
 * wait layout and, on full load of a watch or list page, enables the download button and captures
 * the video id. All progress handling is skipped while the fragment's hasError flag is set.
 */
package cn.mellelio.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import in.xplayer.android.R;

import cn.bralaro.core.log.Logger;
import cn.bralaro.core.utils.HttpUtils;
import cn.mellelio.jsbridge.JsCallJava;
import cn.mellelio.ui.downloadyoutube.core.YoutubeUrlParser;
import cn.mellelio.utils.AppHelper;

class YoutubeWebChromeClient extends WebChromeClient {

    public YoutubeWebChromeClient(DiscoverYoutubeFragment discoverYoutubeFragment) {
        // Each client gets its own bridge instance.
        this.jsBridge = new JsCallJava();
        this.fragment = discoverYoutubeFragment;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Confirming without showing a dialog keeps the page from blocking.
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
        Logger.e("DiscoverYoutubeFragment", "onJsPrompt message=" + message);
        // Prompts carry bridge requests. The message goes to handleRequest, and its return value
        // is sent back to the page as the prompt's answer.
        result.confirm(this.jsBridge.handleRequest(view, message));
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Logger.e("DiscoverYoutubeFragment", "newProgress=" + newProgress + "--hasError=" + this.fragment.hasError);
        // While an error is shown, progress events change nothing, which keeps the error layout
        // visible until RetryClickListener clears the flag.
        if (!this.fragment.hasError) {
            Animation animation;
            // At exactly 100 the load timer stops, so TimeoutHandler will not flag the page.
            if (newProgress == 100) {
                this.fragment.stopTiming();
                this.fragment.video_web_view.setVisibility(View.VISIBLE);
                this.fragment.top_video_wait_layout.setVisibility(View.GONE);
            } else {
                this.fragment.top_video_wait_layout.setVisibility(View.VISIBLE);
            }
            // Example: a page at 100 on m.youtube.com/watch?v=abc shows and shakes the button and
            // sets the id from that URL.
            if (newProgress >= 100) {
                String urlsTR = this.fragment.video_web_view.getUrl();
                this.fragment.video_web_view.setVisibility(View.VISIBLE);
                this.fragment.top_video_wait_layout.setVisibility(View.GONE);
                boolean downloadFlag = AppHelper.checkHotEnabled();
                Logger.e("DiscoverYoutubeFragment", "newProgress url=" + newProgress + "--hasError=" + urlsTR + "=====urlsTR.contains(TheValueOnAll.YOUTUBE_DMATCH)=" + (urlsTR != null && urlsTR.contains("https://m.youtube.com/watch?v=")) + "downloadFlag=" + downloadFlag);
                // Nothing happens when the URL is empty or checkHotEnabled is false, and the
                // button keeps its previous state.
                if (!TextUtils.isEmpty(urlsTR) && downloadFlag) {
                    if (urlsTR.contains(HttpUtils.serverUrl("https://m.youtube.com/watch?v=")) || urlsTR.contains(HttpUtils.serverUrl("https://m.youtube.com/watch?list="))) {
                        animation = AnimationUtils.loadAnimation(this.fragment.getActivity(), R.anim.shake);
                        this.fragment.fab.setVisibility(View.VISIBLE);
                        this.fragment.fab.startAnimation(animation);
                        this.fragment.fab.setEnabled(true);
                        this.fragment.mVideoId = YoutubeUrlParser.getVideoId(urlsTR);
                    } else {
                        // On any other page the button stays visible but is disabled.
                        this.fragment.fab.setEnabled(false);
                    }
                }
            }
            super.onProgressChanged(view, newProgress);
            // Requested after each handled progress event, so the web view keeps input focus.
            view.requestFocus();
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    private JsCallJava jsBridge;
    final DiscoverYoutubeFragment fragment;
}
