/*
 * Shows a video-list web page in a WebView inside the discover pager and relays download status
 * for video items back to the page's scripts. lazyLoad loads the page when the network is
 * available, or shows the unavailable layer, which carries HotVideoRetryListener.
 * startTimeoutTimer and cancelTimeoutTimer manage a single repeating ProgressTimerTask timer, and
 * the web client, chrome client and progress handler all hold this fragment. Download status
 * events are answered through VideoJsApi with a JsCallback bound to the WebView and the item's
 * tag.
 */
package cn.mellelio.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.utils.HttpUtils;
import cn.mellelio.BasePagerFragment;
import cn.mellelio.discover.DiscoverAudioItemEvent;
import cn.mellelio.event.DiscoverVideoEvent;
import cn.mellelio.jsbridge.JsCallback;
import cn.mellelio.jsbridge.VideoJsApi;
import cn.mellelio.ui.download.DiscoverAudioItem;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverHotVideoFragment extends BasePagerFragment {

    Timer timeoutTimer;
    WebView webView;
    LinearLayout unavailableLayout;
    LinearLayout waitLayout;
    /**
     * Entries are removed when a DiscoverVideoEvent names their uuid, and all are cleared in
     * onDestroy.
     */
    Map<String,String> videoUuids = new HashMap<>();

    private View rootView;

    boolean loadFinished = false;

    Handler handler = new HotVideoProgressHandler(this);

    int lastProgress = -1;

    /**
     * Stops any load in progress before hiding the WebView and the wait layout and showing the
     * unavailable layer.
     */
    final void showUnavailable() {

        webView.stopLoading();
        webView.setVisibility(View.GONE);
        waitLayout.setVisibility(View.GONE);
        unavailableLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Replaces any running timer. The task first runs 30 000 ms after this call, then every 100 ms
     * until cancelTimeoutTimer or the next start.
     */
    public void startTimeoutTimer() {

        if (timeoutTimer != null) {

            timeoutTimer.cancel();
            timeoutTimer = null;
        }


        timeoutTimer = new Timer();
        timeoutTimer.schedule(new ProgressTimerTask(this), 30 * 1000,100);
    }

    public void loadVideoList(boolean available) {

       if (available) {

           // The current time in milliseconds is appended as a query value, so every load requests
           // a distinct URL.
           webView.loadUrl(HttpUtils.serverUrl("http://video.mediashare.example/video-list/views/index.html?random=" + System.currentTimeMillis()));
           // On this path the WebView and wait layout keep whatever visibility they already had.
           unavailableLayout.setVisibility(View.GONE);

       } else {

           webView.setVisibility(View.GONE);
           waitLayout.setVisibility(View.GONE);
           unavailableLayout.setVisibility(View.VISIBLE);
       }
    }

    public void cancelTimeoutTimer() {

        if (timeoutTimer != null) {

            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    @Override
    public int getTitleRes() {
        return R.string.title_playlist;
    }

    @Override
    public void lazyLoad() {

       // Availability is checked at each lazy load. A later retry goes through the listener on the
       // unavailable layer.
       loadVideoList(NetworkUtils.isNetworkAvailable(this.getActivity()));

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated against the pager without attaching, so onCreateView can hand back the same
        // view every time.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_discover_hot_video, (ViewGroup) getActivity().findViewById(R.id.discoverPager), false);

        // Registration is unguarded, and EventBus throws if this instance is already registered.
        EventBus.getDefault().register(this);

        webView = (WebView) rootView.findViewById(R.id.top_video_webview);
        // Clears the WebView's cache, including files on disk, and its back history before the
        // first load.
        webView.clearCache(true);
        webView.clearHistory();
        waitLayout = (LinearLayout) rootView.findViewById(R.id.top_video_wait_layout);
        unavailableLayout = (LinearLayout) rootView.findViewById(R.id.unavaiable_layout);
        unavailableLayout.setOnClickListener(new HotVideoRetryListener(this));


        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 自适应屏幕
         webSettings.setUseWideViewPort(true);
         webSettings.setLoadWithOverviewMode(true);
         webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setWebViewClient(new HotVideoWebViewClient(this));

        webView.setWebChromeClient(new HotVideoChromeClient(this));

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

        ViewGroup parent = (ViewGroup) rootView.getParent();

        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // The timer is stopped before the WebView is destroyed, and the field is set to null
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

    public void onEventMainThread(DiscoverAudioItemEvent pEvent) {

        DiscoverAudioItem mInformation = pEvent.getInformation();

        // Only video items are forwarded to the page. The JSON always carries the item's tag under
        // code.
        if (mInformation.name.equals("video")) {

            try {

                JSONObject mJSONObject = new JSONObject();

                mJSONObject.put("code", mInformation.tag);
                JsCallback mCallback = new JsCallback(webView, mInformation.tag);

                if (pEvent.isStatChanged()) {

                    switch (pEvent.getStatus()) {

                        // Statuses -1 and 3 are reported as a download error, with the item's
                        // rating as the message. As on success, the tag leaves downloadingUrls and
                        // the callback is made non-permanent.
                        case -1:
                        case 3:

                            VideoJsApi.downloadingUrls.remove(mInformation.tag);

                            mJSONObject.put("msg", mInformation.rating);
                            mCallback.setPermanent(false);
                            VideoJsApi.sendVideoDownloadError(mJSONObject, mCallback);


                            break;

                        // Status 2 is reported as success. Any other changed status sends nothing
                        // to the page.
                        case 2:

                            mCallback.setPermanent(false);
                            VideoJsApi.downloadingUrls.remove(mInformation.tag);
                            VideoJsApi.sendVideoDownloadSuccess(mJSONObject, mCallback);

                            break;

                        default:
                            break;
                    }

                } else {

                    // A progress update without a status change is sent 500 ms later through the
                    // handler, which runs it on the main thread.
                    handler.postDelayed(new ProgressUpdateTask(this, mInformation, mCallback, mJSONObject), 500);
                }

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }

    public void onEventMainThread(DiscoverVideoEvent pEvent) {

        // Removing a uuid that is not in the map does nothing.
        videoUuids.remove(pEvent.getUuid());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                // When the WebView has no history, control falls through to default and the
                // superclass handles the item.
                if (webView.canGoBack()) {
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
}
