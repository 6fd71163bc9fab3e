/*
 * Hosts a web page in a WebView and exposes two script-callable methods to it: one queues a video
 * download built from JSON supplied by the page, the other opens an activity for a URL and title.
 * lazyLoad loads the page or shows the unavailable layer depending on network state. A repeating
 * timeout timer, InjoyProgressHandler, the web and chrome clients and InjoyRetryListener all hold
 * this fragment. The bridge methods are invoked by page scripts, not by Android code.
 */
package cn.mellelio.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.utils.HttpUtils;
import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.mellelio.BasePagerFragment;
import cn.mellelio.discover.DownloadManager;
import cn.mellelio.event.DiscoverVideoEvent;
import cn.mellelio.ui.Youtube;
import cn.mellelio.ui.download.DiscoverAudioItem;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverInjoy extends BasePagerFragment {
    int loadProgress = 0;
    Timer timeoutTimer;

    WebView webView;

    LinearLayout unavailableLayout;
    LinearLayout waitLayout;
    /**
     * Entries are removed when a DiscoverVideoEvent names their uuid, and all are cleared in
     * onDestroy.
     */
    Map<String, String> videoUuids = new HashMap<String, String>();

    private View rootView;

    boolean loadFinished = false;

    Handler handler = new InjoyProgressHandler(this);

    /**
     * Hides the WebView and wait layout and shows the unavailable layer. Unlike a load, this does
     * not stop a page that is still loading.
     */
    final void showUnavailable() {
        webView.setVisibility(View.GONE);
        waitLayout.setVisibility(View.GONE);
        unavailableLayout.setVisibility(View.VISIBLE);
    }

    public void loadPage(boolean available) {
        if (available) {
            // The millisecond timestamp makes each request URL distinct.
            webView.loadUrl(HttpUtils.serverUrl("http://www.injoy.fun/h5/index.html?channel=YOUR_CHANNEL_ID&random=" + System.currentTimeMillis()));
            unavailableLayout.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.GONE);
            waitLayout.setVisibility(View.GONE);
            unavailableLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lets a host check and drive the WebView's back history. Both this and goBack need webView to
     * be non-null, so they cannot be used after onDestroy.
     */
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }


    public void startTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        timeoutTimer = new Timer();
        // The task first runs 30 000 ms after the call, then every 100 ms until cancelled. Any
        // previous timer is cancelled first, so only one runs at a time.
        timeoutTimer.schedule(new InjoyProgressTimerTask(this), 30 * 1000, 100);
    }

    public void cancelTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    @Override
    public int getTitleRes() {
        return R.string.title_injoy;
    }

    @Override
    public void lazyLoad() {
        loadPage(NetworkUtils.isNetworkAvailable(AppContext.getInstance()));
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated against the pager without attaching, so onCreateView can return the same view
        // every time.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_discover_injoy, (ViewGroup) getActivity().findViewById(R.id.discoverPager), false);

        // Registration is unguarded, and EventBus throws if this instance is already registered.
        EventBus.getDefault().register(this);

        webView = (WebView) rootView.findViewById(R.id.injoy_video_webview);
        waitLayout = (LinearLayout) rootView.findViewById(R.id.injoy_video_wait_layout);
        unavailableLayout = (LinearLayout) rootView.findViewById(R.id.injoy_unavaiable_layout);
        unavailableLayout.setOnClickListener(new InjoyRetryListener(this));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setWebViewClient(new InjoyWebViewClient(this));

        webView.setWebChromeClient(new InjoyChromeClient(this));

        // Exposes this fragment to page scripts under the given name. Only methods annotated with
        // JavascriptInterface are callable from the page.
        webView.addJavascriptInterface(this, "Yotube");

        if (isVisible) {
            onVisible();
        } else {
            onHidden();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    @Override
    public void onHidden() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view that still has a parent cannot be added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();

        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // The timer is cancelled before the WebView is destroyed, and the field is set to null
        // afterwards.
        cancelTimeoutTimer();

        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        videoUuids.clear();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ExitAppEvent mExitAppEvent) {

        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(DiscoverVideoEvent pEvent) {

        videoUuids.remove(pEvent.getUuid());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                // When there is no history, control falls to default and the superclass handles
                // the item.
                if (webView.canGoBack()) {

                    Logger.e("DiscoverInjoy", "injoy goback l= uuuuuuuuuuuuuuuuuuuu");
                    webView.goBack();
                    return true;
                }
            default:
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Page scripts call this with JSON holding size, _filename, url and id. A missing key or a
     * rejected file name throws JSONException, which is printed, and nothing is queued. WebView
     * calls bridge methods on a background thread, not the main thread.
     */
    @JavascriptInterface
    public void setDownloadVideo(String in){
        Logger.e("out string:", in );
        try {
            JSONObject seriObj = new JSONObject(in);
            DiscoverAudioItem mItem = new DiscoverAudioItem();

            mItem.fileExt = "mp4";
            mItem.bytes = seriObj.getLong("size");
            // Only the last path segment is kept, so the stored name has no directory part. The
            // same name is also used as the display name.
            String fileName = baseFileName(seriObj.getString("_filename"));
            mItem.fileName = fileName;
            mItem.songName = fileName;
            mItem.downloadUrl = seriObj.getString("url");
            mItem.tag = seriObj.getString("id");
            mItem.name = "video";
            // New items start at status 0 and are saved under the video folder given by
            // BackgroundTaskManager.
            mItem.setStatus(0);
            mItem.filePath = BackgroundTaskManager.getInstance().getSavePath("video", mItem.fileName);
            Logger.info("DiscoverInjoy", "download youtube nnnnnnnnnnnnn:" + mItem.filePath + "=" + mItem.fileName);
            // DownloadManager receives the item in a one-element array.
            DownloadManager.getInstance().addItems(new DiscoverAudioItem[]{mItem});

        }  catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the text after the last slash or backslash. For "a/b\\c.mp4" the larger index is 3, so
     * the result starts at 4 and is "c.mp4"; with no separator both indexes are -1 and the whole
     * name is kept. Empty, "." and ".." results are rejected, so "clips/" leaves an empty string
     * and throws.
     */
    private static String baseFileName(String name) throws JSONException {
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (base.isEmpty() || base.equals(".") || base.equals("..")) {
            throw new JSONException("Invalid file name: " + name);
        }
        return base;
    }

    /**
     * Reads url and title from the JSON and starts the activity set on the intent, passing them as
     * the loadUrl and title extras. A missing key is printed and nothing is started.
     */
    @JavascriptInterface
    public void startVideo(String in){
        Log.e("out string:", in );
        try {
            JSONObject param = new JSONObject(in);
            String url = param.getString("url");
            String title= param.getString("title");
            Intent intent = new Intent();
            intent.putExtra("loadUrl", url.toString());
            intent.putExtra("title", title.toString());
            intent.setClass(getActivity(), Youtube.class);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
