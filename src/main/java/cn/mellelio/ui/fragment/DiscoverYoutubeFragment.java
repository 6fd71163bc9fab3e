/*
 * Hosts a JavaScript-enabled WebView on the mobile YouTube site, built once in onCreate and reused
 * by onCreateView, with the fragment itself registered as the page's "Youtube" JavaScript object.
 * Page scripts call setDownloadVideo to queue an mp4 download with DownloadManager, or startVideo
 * to open the Youtube activity with a URL and title. lazyLoad chooses between loading the site and
 * showing a retry layout from current network state, and the click, dialog and WebView client
 * objects all receive this fragment to call back into it. A wait dialog, a polling Timer and a
 * resolution picker limited to mp4 formats support the download flow, and onDestroy stops the
 * timer and destroys the WebView.
 */
package cn.mellelio.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.bralaro.core.utils.HttpUtils;
import cn.mellelio.BasePagerFragment;
import cn.mellelio.discover.DownloadManager;
import cn.mellelio.event.DiscoverVideoEvent;
import cn.mellelio.ui.Youtube;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.ui.downloadyoutube.core.format.FmtStreamMap;
import cn.mellelio.utils.AppHelper;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverYoutubeFragment extends BasePagerFragment {

    private static final String TAG = "DiscoverYoutubeFragment";
    WebView             video_web_view;
    LinearLayout        top_video_wait_layout;
    LinearLayout        un_available_layout;
    FloatingActionButton fab;
    RelativeLayout      layout;
    private View mMainView;
    private ProgressDialog           mProgressDialog;
    /**
     * Replaced by each startTiming and cancelled and nulled by stopTiming, so at most one poll
     * timer is live at a time.
     */
    Timer timer;
    /**
     * Keyed by uuid; DiscoverVideoEvent removes entries and onDestroy empties the map.
     */
    Map<String, String> downloadVideo = new HashMap<>();
    boolean             hasError      = false;
    String mVideoId;
    Handler handler = new TimeoutHandler(this);

    @Override
    public int getTitleRes() {
        return R.string.title_youtube;
    }

    /**
     * Does nothing if showWaitDialog has not yet created the dialog.
     */
    final void dismissWaitDialog() {

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Stops any page load in progress and leaves only the unavailable layout visible.
     */
    final void serverUnAvailable() {
        video_web_view.stopLoading();
        video_web_view.setVisibility(View.GONE);
        top_video_wait_layout.setVisibility(View.GONE);
        un_available_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps only formats whose label contains "mp4", filling labels and mp4Formats in step so
     * dialog index i maps to mp4Formats.get(i). Example: labels "720p mp4", "360p webm", "360p
     * mp4" give two entries, and choosing the second passes the third original format. A null or
     * empty input returns without showing anything.
     */
    final void showDialog(List<FmtStreamMap> fmtStreamMap) {
        if (fmtStreamMap == null || fmtStreamMap.size() <= 0) return;
        List<String> data = new ArrayList<>();
        List<FmtStreamMap> mp4Formats = new ArrayList<>();
        for (int i = 0; i < fmtStreamMap.size(); i++) {
            String temp = fmtStreamMap.get(i).getLabel();
            if (temp.indexOf("mp4") != -1) { data.add(temp); mp4Formats.add(fmtStreamMap.get(i)); }
        }

        String[] labels = new String[data.size()];
        data.toArray(labels);
        new AlertDialog.Builder(getActivity())
                .setTitle("Select type")
                .setIcon(R.drawable.download)
                .setItems(labels, new ResolutionClickListener(this, mp4Formats))
                .setPositiveButton("CANCEL", new DismissWaitClickListener(this))
                .create()
                .show();
    }

    /**
     * When true, the current millisecond time in the query makes each URL distinct; this branch
     * only hides the unavailable layout and does not itself make the WebView visible. When false,
     * the WebView and wait layout are hidden and the unavailable layout shown.
     */
    public void changeViewStatus(boolean status) {
        if (status) {
            video_web_view.loadUrl(HttpUtils.serverUrl("https://m.youtube.com?random=" + System.currentTimeMillis()));
            un_available_layout.setVisibility(View.GONE);
        } else {
            video_web_view.setVisibility(View.GONE);
            top_video_wait_layout.setVisibility(View.GONE);
            un_available_layout.setVisibility(View.VISIBLE);
        }
    }

    public void goBack() {
        video_web_view.goBack();
    }

    /**
     * Only reports whether the WebView has history; goBack does the navigation.
     */
    public boolean goToBack() {
        return video_web_view.canGoBack();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainView = getActivity().getLayoutInflater().inflate(R.layout.fragment_discover_youtube, (ViewGroup) getActivity().findViewById(R.id.discoverPager), false);

        EventBus.getDefault().register(this);
        video_web_view = (WebView) mMainView.findViewById(R.id.youtube_video_webview);
        // Cache and history are cleared before the first load, so each newly created fragment
        // starts the page fresh.
        video_web_view.clearCache(true);
        video_web_view.clearHistory();
        top_video_wait_layout = (LinearLayout) mMainView.findViewById(R.id.youtube_video_wait_layout);
        un_available_layout = (LinearLayout) mMainView.findViewById(R.id.youtube_unavaiable_layout);
        un_available_layout.setOnClickListener(new RetryClickListener(this));
        fab = (FloatingActionButton) mMainView.findViewById(R.id.fabTap);

        WebSettings webSettings = video_web_view.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Remote debugging of the page is switched on only for debuggable builds on KitKat or
        // later, where the API exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        video_web_view.getSettings().setBlockNetworkImage(true);
        video_web_view.getSettings().setBlockNetworkImage(false);
        video_web_view.getSettings().setBlockNetworkLoads(false);
        video_web_view.getSettings().setDomStorageEnabled(true);
        video_web_view.setWebViewClient(new YoutubeWebViewClient(this));
        video_web_view.setWebChromeClient(new YoutubeWebChromeClient(this));
        // Page scripts reach this fragment through the global name "Youtube"; on API 17 and later
        // only methods marked @JavascriptInterface, here setDownloadVideo and startVideo, are
        // callable.
        video_web_view.addJavascriptInterface(DiscoverYoutubeFragment.this, "Youtube");

        // The button is shown only when AppHelper.checkHotEnabled() is true, and starts disabled
        // either way.
        if (AppHelper.checkHotEnabled()) fab.setVisibility(View.VISIBLE);
        fab.setEnabled(false);
        // isVisible comes from BasePagerFragment and selects which visibility callback runs now
        // that the views exist.
        if (isVisible) onVisible();
        else onHidden();

        fab.setOnClickListener(new YoutubeParseClickListener(this));
        fab.setEnabled(false);
    }

    @Override
    public void lazyLoad() {
        // Picks the web page or the unavailable layout by whether the network is available at this
        // moment.
        changeViewStatus(NetworkUtils.isNetworkAvailable(AppContext.getContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once in onCreate; detach it from any previous parent before reuse
        ViewGroup parent = (ViewGroup) mMainView.getParent();
        if (parent != null) {
            parent.removeView(mMainView);
        }
        return mMainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A Timer runs on its own thread, so it is cancelled here rather than left running past
        // the fragment.
        stopTiming();
        if (video_web_view != null) {
            video_web_view.destroy();
            video_web_view = null;
        }
        downloadVideo.clear();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ExitAppEvent event) {
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(DiscoverVideoEvent event) {
        // Drops the entry for the event's uuid; HashMap.remove ignores a key that is not present.
        downloadVideo.remove(event.getUuid());
    }

    @Override
    public void onHidden() {}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean canGoBack = true;
        switch (item.getItemId()) {
            // With history, home goes back one page and returns true; without it the case falls
            // through to default and the superclass decides.
            case android.R.id.home:
                if (video_web_view.canGoBack()) {
                    Logger.e(TAG, "youtube goback l= uuuuuuuuuuuuuuuuuuuu");
                    video_web_view.goBack();
                    break;
                }
            default:
                canGoBack = super.onOptionsItemSelected(item);
                break;
        }
        return canGoBack;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onVisible() {
        super.onVisible();

    }

    @JavascriptInterface
    public void setDownloadVideo(final String str) {
        Logger.e("out string:", str);
        try {
            JSONObject jsonObj = new JSONObject(str);
            DiscoverAudioItem item = new DiscoverAudioItem();
            item.fileExt = "mp4";
            item.bytes = jsonObj.getLong("size");
            // fileNameOf strips any directories from _filename before getFilePath builds the
            // target path, and the same name is used as the song name.
            item.fileName = fileNameOf(jsonObj.getString("_filename"));
            item.songName = item.fileName;
            item.downloadUrl = jsonObj.getString("url");
            item.tag = jsonObj.getString("id");
            item.name = "video";
            // Each item starts at status 0 before it is handed to DownloadManager.
            item.setStatus(0);
            item.filePath = BackgroundTaskManager.getInstance().getFilePath("video", item.fileName);
            Logger.log(TAG,"download youtube nnnnnnnnnnnnn:"+item.filePath+"="+item.fileName);
            DownloadManager.getInstance().addItems(new DiscoverAudioItem[]{item});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Backslashes become slashes so File.getName keeps only the last segment of either style:
     * "a\\b/c.mp4" gives "c.mp4". A last segment of "." or ".." becomes "_" or "__", so the result
     * never names the current or parent directory.
     */
    private static String fileNameOf(String name) {
        String base = new File(name.replace('\\', '/')).getName();
        if (base.equals(".") || base.equals("..")) {
            base = base.replace('.', '_');
        }
        return base;
    }

    /**
     * Creates the indeterminate, cancelable dialog once and reshows the same instance afterwards;
     * touching outside does not cancel it, while a cancel reaches FragmentCancelListener.
     */
    protected void showWaitDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(getActivity(),
                    "Loading...", "Please wait...", true, true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnCancelListener(new FragmentCancelListener(this));
        } else {
            mProgressDialog.show();
        }
    }

    public void startTiming() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // First run after 30000 ms, then every 100 ms until stopTiming or the next startTiming
        // cancels it.
        timer.schedule(new PollTimerTask(this), 30000L, 100L);
    }

    @JavascriptInterface
    public void startVideo(final String str) {
        Log.e("out string:", str);
        try {
            JSONObject jsonObj = new JSONObject(str);
            String mVideoUrl = jsonObj.getString("url");
            String title = jsonObj.getString("title");

            // The Youtube activity receives the video URL under "loadUrl" and the title under
            // "title".
            Intent intent = new Intent();
            intent.putExtra("loadUrl", mVideoUrl.toString());
            intent.putExtra("title", title.toString());
            intent.setClass(getActivity(), Youtube.class);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calling it with no timer does nothing; onDestroy relies on this.
     */
    public void stopTiming() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
