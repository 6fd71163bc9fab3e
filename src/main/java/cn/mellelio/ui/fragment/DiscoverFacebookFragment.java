/*
 * Hosts a WebView on the mobile Facebook site and exposes this fragment to page scripts under the
 * name "Youtube". The page calls the three @JavascriptInterface methods, which either queue video
 * downloads in DownloadManager or open the Youtube activity. The view is built once in onCreate
 * and reused by onCreateView. lazyLoad decides between loading the home page and showing an
 * unavailable panel. canGoBack and goBack serve the enclosing DiscoverFragment's back handling,
 * and a Timer started by startPolling runs DiscoverFacebookTimerTask.
 */
package cn.mellelio.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.bralaro.core.utils.CoreStartup;
import cn.bralaro.core.utils.HttpUtils;
import cn.bralaro.core.utils.ToastUtils;
import cn.mellelio.BasePagerFragment;
import cn.mellelio.discover.DownloadManager;
import cn.mellelio.event.DiscoverVideoEvent;
import cn.mellelio.ui.Youtube;
import cn.mellelio.ui.download.DiscoverAudioItem;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverFacebookFragment extends BasePagerFragment {

    WebView webView;
    LinearLayout waitLayout;
    LinearLayout unavailableLayout;
    Timer pollTimer;
    private View rootView;
    /**
     * Set back to true each time reloadHome loads the home page.
     */
    boolean homeLoaded = true;
    /**
     * Keyed by the uuid carried in DiscoverVideoEvent; entries are removed by that event and
     * cleared in onDestroy.
     */
    Map<String, String> pendingVideos = new HashMap<String, String>();
    boolean started = false;

    Handler handler = new DiscoverFacebookHandler(this);


    /**
     * With a network, it first runs a script call in the current page, then loads the home URL and
     * hides the unavailable panel. Without one, it hides the WebView and spinner and shows the
     * panel, whose click listener is set in onCreate.
     */
    public void reloadHome(boolean isAvailable) {
        if (isAvailable) {
            homeLoaded = true;
            webView.loadUrl("javascript:mrgVide.clean()");
            webView.loadUrl(HttpUtils.serverUrl("https://m.facebook.com/"));
            unavailableLayout.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.GONE);
            waitLayout.setVisibility(View.GONE);
            unavailableLayout.setVisibility(View.VISIBLE);
        }
    }


    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        String url = webView.getUrl();
        Logger.debug("DiscoverFacebookFragment", "back urlsTR = 11111111111111111111=" + url);
        // On the home site the press steps back through WebView history. Anywhere else the load is
        // stopped and the home page is reloaded.
        if (url.contains(HttpUtils.serverUrl("https://m.facebook.com/"))) {
            Logger.debug("DiscoverFacebookFragment", "back url = 11111111111111111111");
            webView.goBack();
        } else {
            Logger.debug("DiscoverFacebookFragment", "back url = 222222222222222222222");
            webView.stopLoading();
            // The millisecond timestamp makes each reload URL distinct, so the
            // LOAD_CACHE_ELSE_NETWORK cache set in onCreate cannot answer it from an earlier
            // cached copy.
            webView.loadUrl(HttpUtils.serverUrl("https://m.facebook.com/?random=" + System.currentTimeMillis()));
        }
    }

    public void startPolling() {

        // A cancelled Timer cannot be rescheduled, so any running one is dropped and a fresh Timer
        // is made; at most one timer is active at a time.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }

        pollTimer = new Timer();

        // The first run comes after 30 seconds, then every 100 ms with a fixed delay, on the
        // Timer's own background thread.
        pollTimer.schedule(new DiscoverFacebookTimerTask(this), 30000, 100);

    }

    public void stopPolling() {

        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }

    }


    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_discover_facebook, (ViewGroup) getActivity().findViewById(R.id.discoverPager), false);
        EventBus.getDefault().register(this);

        webView = (WebView) rootView.findViewById(R.id.facebook_video_webview);
        // Clearing the cache and history makes each creation start with no back stack, so
        // canGoBack is false until the user navigates.
        webView.clearCache(true);
        webView.clearHistory();
        waitLayout = (LinearLayout) rootView.findViewById(R.id.top_video_wait_layout);
        unavailableLayout = (LinearLayout) rootView.findViewById(R.id.facebook_unavaiable_layout);
        unavailableLayout.setOnClickListener(new DiscoverFacebookClickListener(this));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Cached content is used when present, even if stale; the network is used only on a cache
        // miss.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.setWebViewClient(new DiscoverFacebookWebViewClient(this));

        webView.setWebChromeClient(new DiscoverFacebookChromeClient(this));

        // Page scripts reach the @JavascriptInterface methods below through a global object named
        // Youtube.
        webView.addJavascriptInterface(this, "Youtube");

        if (isVisible) {
            onVisible();
        } else {
            onHidden();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Teardown runs in order: the timer is cancelled, the WebView is destroyed and released,
        // the pending map is emptied, and the bus is unregistered.
        stopPolling();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        pendingVideos.clear();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getTitleRes() {
        return R.string.title_facebook;
    }

    @Override
    public void lazyLoad() {

        // Network availability alone picks between the home page and the unavailable panel.
        reloadHome(NetworkUtils.isNetworkAvailable(getActivity()));

    }


    @Override
    public void onHidden() {
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    public void onEventMainThread(ExitAppEvent event) {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on a WebView thread rather than the UI thread. It expects JSON with "id" and "src", and
     * bytes is fixed at 1000. Two checks prevent duplicates: an id already in DownloadManager,
     * then an existing file at the save path, and each shows a toast instead of queueing. For
     * example, an id of "a/b" gives the file "a_b.mp4" under the "video" save folder.
     */
    @JavascriptInterface
    public void facebookDownloadVideo(String string) {

        Logger.error("out string:", string);

        try {
            // The analytics event fires before parsing, so it is counted even when the JSON is
            // malformed.
            CoreStartup.onEvent(AppContext.getInstance(), "downloadfacebook");
            JSONObject jsonObject = new JSONObject(string);

            String id = jsonObject.getString("id");

            if (DownloadManager.getInstance().getItem(id) != null) {
                ToastUtils.show(R.string.file_is_caching);
            } else {
                DiscoverAudioItem item = new DiscoverAudioItem();

                item.fileExt = "mp4";
                item.bytes = 1000L;

                item.fileName = toFileName(jsonObject.getString("id"));
                item.songName = jsonObject.getString("id");
                item.downloadUrl = jsonObject.getString("src");
                item.tag = id;
                item.name = "video";
                item.setStatus(0);

                item.filePath = BackgroundTaskManager.getInstance().getSavePath("video", item.fileName + "." + item.fileExt);

                if (new File(item.filePath).exists()) {
                    ToastUtils.show(R.string.discover_video_has_cached);
                } else {
                    DownloadManager.getInstance().addItems(new DiscoverAudioItem[]{item});
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "size", "_filename", "url" and "id". Unlike facebookDownloadVideo, it does not check
     * DownloadManager or the disk before queueing, and the save path uses the file name with no
     * ".mp4" appended.
     */
    @JavascriptInterface
    public void setDownloadVideo(String string) {
        Logger.error("out string:", string);
        try {
            CoreStartup.onEvent(AppContext.getInstance(), "downloadfacebook");
            JSONObject jsonObject = new JSONObject(string);
            DiscoverAudioItem item = new DiscoverAudioItem();

            item.fileExt = "mp4";
            item.bytes = jsonObject.getLong("size");

            item.fileName = toFileName(jsonObject.getString("_filename"));
            item.songName = jsonObject.getString("_filename");
            item.downloadUrl = jsonObject.getString("url");
            item.tag = jsonObject.getString("id");
            item.name = "video";
            item.setStatus(0);

            item.filePath = BackgroundTaskManager.getInstance().getSavePath("video", item.fileName);

            DownloadManager.getInstance().addItems(new DiscoverAudioItem[]{item});

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the Youtube activity with the page-supplied "url" and "title" as the loadUrl and title
     * extras; a missing key throws, and nothing starts.
     */
    @JavascriptInterface
    public void startVideo(String string) {

        Logger.error("out string:", string);
        try {
            JSONObject jsonObject = new JSONObject(string);
            String url = jsonObject.getString("url");
            String title = jsonObject.getString("title");
            Intent i = new Intent();
            i.putExtra("loadUrl", url.toString());
            i.putExtra("title", title.toString());

            i.setClass(getActivity(), Youtube.class);
            startActivity(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(DiscoverVideoEvent event) {
        pendingVideos.remove(event.getUuid());
    }

    /**
     * Turns '/', '\\' and NUL into '_' so the name cannot add path segments, and turns a bare "."
     * or ".." into "_" or "__". For example, "../x" becomes ".._x", a plain name in the save
     * folder.
     */
    private static String toFileName(String name) {
        String fileName = name.replace('/', '_').replace('\\', '_').replace('\0', '_');
        if (fileName.equals(".") || fileName.equals("..")) {
            fileName = fileName.replace('.', '_');
        }
        return fileName;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // getUrl can return null before any page loads; TextUtils.isEmpty treats that as empty.
        String url = webView.getUrl();

        switch (item.getItemId()) {
            case android.R.id.home:

                // An empty or off-site URL first reloads the home page with history cleared.
                if (TextUtils.isEmpty(url) || !url.contains(HttpUtils.serverUrl("https://m.facebook.com/"))) {
                    webView.stopLoading();
                    webView.clearHistory();
                    webView.loadUrl(HttpUtils.serverUrl("https://m.facebook.com/?random=" + System.currentTimeMillis()));
                }

                // When history allows going back, the press is consumed: off-site it reloads home
                // again, and on-site it steps back. Otherwise it falls through to the superclass.
                if (webView.canGoBack()) {

                    if (TextUtils.isEmpty(url) || !url.contains(HttpUtils.serverUrl("https://m.facebook.com/"))) {
                        webView.stopLoading();
                        webView.clearHistory();
                        webView.loadUrl(HttpUtils.serverUrl("https://m.facebook.com/?random=" + System.currentTimeMillis()));
                    } else {
                        webView.goBack();
                    }

                    return true;
                }
        }

        return super.onOptionsItemSelected(item);
    }


}
