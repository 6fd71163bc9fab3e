/*
 * Hosts a mobile YouTube page in a WebView, alongside a floating button and a download-progress
 * panel, and exposes this activity to page scripts under the name Youtube. The web view client and
 * chrome client set in onCreate drive page state, while facebookDownloadVideo takes JSON from an
 * injected script and queues a video download with DownloadManager. Progress arrives through
 * EventBus: task events update the count badge in the menu, and show events slide the
 * DiscoverProgressFragment in or out. Back and home first close the panel, then walk the web
 * history, and only then leave. onCreate registers with EventBus, and onDestroy unregisters and
 * tears down the WebView.
 */
package cn.mellelio.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.bralaro.core.log.Logger;
import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.bralaro.core.utils.HttpUtils;
import cn.mellelio.BaseActivity;
import cn.mellelio.discover.DiscoverProgressManagerEvent;
import cn.mellelio.discover.DownloadManager;
import cn.mellelio.ui.adapter.ClearDiscoverProgressUiEvent;
import cn.mellelio.ui.adapter.DiscoverProgressShowEvent;
import cn.mellelio.ui.downloadyoutube.core.format.FmtStreamMap;
import cn.mellelio.ui.fragment.DiscoverProgressFragment;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.views.HistoryPromptProgress;

import de.greenrobot.event.EventBus;
import in.xplayer.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class Youtube extends BaseActivity {
    WebView webView;
    Toolbar toolbar;
    RelativeLayout rootLayout;
    String logTag = "Youtube";
    String currentUrl;
    /**
     * Carries the delayed badge-hide runnable; onDestroy clears its whole queue.
     */
    Handler handler = new Handler();
    /**
     * unavailableLayout carries the retry click listener, and topVideoWaitLayout is hidden
     * whenever unavailableLayout is shown.
     */
    LinearLayout unavailableLayout, topVideoWaitLayout;
    Timer timer;
    private ProgressDialog progressDialog;
    /**
     * Badge showing the unfinished download count. It stays null until onCreateOptionsMenu runs,
     * which is why setHistoryCount checks it first.
     */
    HistoryPromptProgress historyPrompt;
    /**
     * Created once and reused. Its updating flag also serves as this activity's hidden flag for
     * the panel.
     */
    DiscoverProgressFragment discoverProgressFragment;
    private FrameLayout historyCountLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        // Pairs with the unregister in onDestroy; events posted before this line do not reach the
        // onEventMainThread handlers.
        EventBus.getDefault().register(this);
        // Adds the progress fragment, hidden, into cache_progress_container before any view
        // lookups.
        showDiscoverProgressFragment();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rootLayout = (RelativeLayout) findViewById(R.id.layout);
        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        final String loadUrl = intent.getStringExtra("loadUrl");
        final String title = intent.getStringExtra("title");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.x_ic_actionbar_back);
        }
        setTitle(title);

        unavailableLayout = (LinearLayout) findViewById(R.id.unavaiable_layout);
        topVideoWaitLayout = (LinearLayout) findViewById(R.id.top_video_wait_layout);
        unavailableLayout.setOnClickListener(new YoutubeRetryClickListener(this));

        rootLayout.setVisibility(View.GONE);
        rootLayout.setOnClickListener(new YoutubeNoOpClickListener(this));

        webView = (WebView) findViewById(R.id.top_youtube_webview);

        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on both for the page itself and for the injected script that calls
        // back through the Youtube interface.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // Exposes this activity's @JavascriptInterface methods to page scripts as window.Youtube,
        // the exact name the injected script checks before calling facebookDownloadVideo.
        webView.addJavascriptInterface(this, "Youtube");
        webView.setWebViewClient(new YoutubeWebViewClient(this));
        webView.setWebChromeClient(new YoutubeWebChromeClient(this, fab));
        // A missing or empty loadUrl extra falls back to the mobile YouTube home page; both paths
        // go through HttpUtils.serverUrl.
        if (!TextUtils.isEmpty(loadUrl)) {
            webView.loadUrl(HttpUtils.serverUrl(loadUrl));
        } else {
            webView.loadUrl(HttpUtils.serverUrl("https://m.youtube.com"));
        }
        fab.setOnClickListener(new YoutubeParseClickListener(this));
        // The button starts disabled, so taps do nothing until something enables it.
        fab.setEnabled(false);
    }

    /**
     * Static forwarder to showVideoFormatDialog for callers that hold a Youtube instance.
     */
    static void access$4000(Youtube youtube, List list) {
        youtube.showVideoFormatDialog(list);
    }

    // Offers the mp4 formats of the list for selection
    void showVideoFormatDialog(List<FmtStreamMap> formats) {
        // A null or empty list shows no dialog at all.
        if (formats != null && formats.size() > 0) {
            List<String> types = new ArrayList<>();
            List<FmtStreamMap> mp4Formats = new ArrayList<>();
            for (int i = 0; i < formats.size(); i++) {
                String type = formats.get(i).getLabel();
                // Keeps only formats whose label contains mp4. types and mp4Formats are filled
                // together, so they stay index-aligned and the chosen dialog index picks the
                // matching FmtStreamMap. For example, labels [webm 360p, mp4 720p] give one entry
                // at index 0 mapped to the mp4 format. If none match, the dialog opens with an
                // empty item list.
                if (type.indexOf("mp4") != -1) {
                    types.add(type);
                    mp4Formats.add(formats.get(i));
                }
            }
            String[] typeArray = new String[types.size()];
            types.toArray(typeArray);
            new AlertDialog.Builder(this).setTitle("Select type").setIcon(android.R.color.white).setItems(typeArray, new YoutubeFormatChooserListener(this, mp4Formats))
                    .setNegativeButton("\u53d6\u6d88", new YoutubeDialogNoOpListener(this)).create().show();
        }
    }

    /**
     * Stops the page and swaps the web view and waiting layout for the unavailable layout, whose
     * click listener was set in onCreate.
     */
    final void showUnavailable() {
        webView.stopLoading();
        webView.setVisibility(View.GONE);
        topVideoWaitLayout.setVisibility(View.GONE);
        unavailableLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called from page script with JSON holding id and src. JavaScript interface calls arrive on a
     * WebView background thread, not the UI thread. The id becomes the file name, song name and
     * tag, and src becomes the download URL. A missing key throws JSONException, which is only
     * printed, so nothing is queued.
     */
    @JavascriptInterface
    public void facebookDownloadVideo(final String s) {
        Log.e("out string:", s);


        try {
            JSONObject info = new JSONObject(s);
            DiscoverAudioItem discoverAudioItem = new DiscoverAudioItem();

            discoverAudioItem.fileExt = "mp4";

            // The size is a fixed 1000 rather than a measured value.
            discoverAudioItem.bytes = 1000l;
            discoverAudioItem.fileName = info.getString("id");
            discoverAudioItem.songName = info.getString("id");
            discoverAudioItem.downloadUrl = info.getString("src");
            discoverAudioItem.tag = info.getString("id");
            discoverAudioItem.name = "video";

            discoverAudioItem.setStatus(0);
            // The save path comes from the video save location, keyed by the id-based file name.
            discoverAudioItem.filePath = BackgroundTaskManager.getInstance().getSavePath("video", discoverAudioItem.fileName);
            Log.d(logTag, "facebook downloader :" + discoverAudioItem.fileName + "==" + discoverAudioItem.filePath);
            DownloadManager.getInstance().addItems(new DiscoverAudioItem[]{discoverAudioItem});

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showDiscoverProgress() {
        // The logged flag is read through isDiscoverProgressHidden, the same check that guards the
        // transaction below.
        Logger.e(logTag, discoverProgressFragment + "--showDiscoverProgressFragment-isDiscoverProgressOnHidden=" + isDiscoverProgressHidden());

        // Acts only when the panel counts as hidden and exists. It slides the panel in from the
        // bottom, then calls stopUpdating; isDiscoverProgressHidden reads that updating flag
        // through isUpdating.
        if (isDiscoverProgressHidden() && discoverProgressFragment != null) {

            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.in_bottom_top, 0).show(discoverProgressFragment).commit();
            discoverProgressFragment.stopUpdating();
        }
    }

    public void dismissDiscoverProgress() {
        Logger.e(logTag, discoverProgressFragment + "--dismissDiscoverProgressFragment-isDiscoverProgressOnHidden=" + isDiscoverProgressHidden());
        // Reverse of showDiscoverProgress: slides the panel out, restarts updating so it reads as
        // hidden again, and posts ClearDiscoverProgressUiEvent.
        if (!isDiscoverProgressHidden() && discoverProgressFragment != null) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(0, R.anim.out_top_bottom).hide(discoverProgressFragment).commit();
            discoverProgressFragment.startUpdating();
            EventBus.getDefault().post(new ClearDiscoverProgressUiEvent());

        }

    }

    private boolean isDiscoverProgressHidden() {

        // With no fragment, the panel counts as hidden, so back and home skip straight to the
        // web-history step.
        return discoverProgressFragment != null ? discoverProgressFragment.isUpdating() : true;
    }

    private void showDiscoverProgressFragment() {

        // Reuses an existing fragment, so calling this again does not create a second one.
        if (discoverProgressFragment == null) {
            discoverProgressFragment = new DiscoverProgressFragment();
        }

        // Replace and hide run in one transaction, so the fragment sits in the container without
        // ever appearing. startUpdating then sets the hidden state that showDiscoverProgress
        // checks.
        getSupportFragmentManager().beginTransaction().replace(R.id.cache_progress_container, discoverProgressFragment).hide(discoverProgressFragment).commit();
        discoverProgressFragment.startUpdating();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_youtobe, menu);
        // The download item uses a custom action view; the badge and the clickable count layout
        // are looked up inside it. The badge starts invisible until setHistoryCount receives a
        // positive count.
        MenuItem downloadItem = menu.findItem(R.id.action_download);
        MenuItemCompat.setActionView(downloadItem, R.layout.youtobe_download_layout);
        historyCountLayout = (FrameLayout) MenuItemCompat.getActionView(downloadItem).findViewById(R.id.history_count_layout);
        historyPrompt = (HistoryPromptProgress) MenuItemCompat.getActionView(downloadItem).findViewById(R.id.history_tab);
        historyPrompt.setVisibility(View.INVISIBLE);
        historyCountLayout.setOnClickListener(new YoutubeDiscoverProgressClickListener(this));

        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        // Drops any pending badge-hide runnable so it cannot run against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            webView.stopLoading();
            // The interface is removed before destroy, so page scripts can no longer reach this
            // activity.
            webView.removeJavascriptInterface("Youtube");
            webView.destroy();
        }

    }

    public void onEventMainThread(DiscoverProgressManagerEvent discoverProgressManagerEvent) {
        // ALL_TASK_FINISHED means zero; any other event type carries the unfinished count itself.
        if (discoverProgressManagerEvent.getType() == DiscoverProgressManagerEvent.ALL_TASK_FINISHED) {
            setHistoryCount(0);
        } else {
            int unfinishedTasks = discoverProgressManagerEvent.getUnfinishedTasks();
            Logger.debug(logTag, "unfinished tasks count 11111111:" + unfinishedTasks);
            setHistoryCount(unfinishedTasks);
        }
    }

    public void onEventMainThread(DiscoverProgressShowEvent discoverProgressShowEvent) {
        // Single entry point for showing or hiding the panel. Back and home post a false event
        // here rather than calling dismissDiscoverProgress directly.
        if (discoverProgressShowEvent.isShow()) {
            showDiscoverProgress();
        } else {
            dismissDiscoverProgress();
        }
    }


    private void setHistoryCount(int historyCount) {
        // Does nothing before the menu exists. A positive count shows the badge and rewrites the
        // text only when it differs. Zero on a visible badge first shows 0, then posts
        // YoutubeProgressHideRunnable after 1500 ms. Zero on a badge that is not visible does
        // nothing. For example, 3 then 0 shows 3, then 0, then the runnable runs 1.5 seconds
        // later.
        if (historyPrompt != null) {
            if (historyCount > 0) {
                historyPrompt.setEnabled(true);
                historyPrompt.setVisibility(View.VISIBLE);
                if (historyPrompt.getCenterCount() != historyCount) {
                    historyPrompt.setText(historyCount);
                }
            } else if (historyPrompt.getVisibility() == View.VISIBLE) {
                historyPrompt.setText(0);
                handler.postDelayed(new YoutubeProgressHideRunnable(this), 1500L);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // The panel check comes before web history, so an open panel always takes the first
            // back press.
            if (!isDiscoverProgressHidden()) {
                EventBus.getDefault().post(new DiscoverProgressShowEvent(false));
                return true;
            } else if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }

        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home mirrors the back key, but with no panel and no history it calls finish and
                // still falls through to the superclass.
                if (!isDiscoverProgressHidden()) {
                    EventBus.getDefault().post(new DiscoverProgressShowEvent(false));
                    return true;
                } else if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                } else {
                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    public void setWebViewEnabled(boolean enable) {
        // true reloads from a fixed server address with a millisecond timestamp query, so each
        // load gets a distinct URL, and hides the unavailable layout; it does not make webView
        // visible again. false shows the same unavailable state as showUnavailable, but without
        // stopping the current load.
        if (enable) {
            StringBuilder Url = new StringBuilder();
            Url.append(HttpUtils.serverUrl("http://203.0.113.10:9999")).append("?").append("random=").append(System.currentTimeMillis());
            webView.loadUrl(Url.toString());
            unavailableLayout.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.GONE);
            topVideoWaitLayout.setVisibility(View.GONE);
            unavailableLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void showLoadingDialog() {
        // Creates the dialog once, cancellable by back but not by outside touches, with
        // YoutubeDialogCancelListener handling cancel. Later calls reshow the same instance.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "Loading...", "Please wait...", true, true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new YoutubeDialogCancelListener(this));
        } else
            progressDialog.show();
    }

    final void dismissLoadingDialog() {
        // Does nothing if the dialog was never created. The instance is kept for reuse rather than
        // cleared.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    // Adds download buttons to the videos of a Facebook page
    public void injectFacebookScript() {

        String url = webView.getUrl();
        if (url != null) {
            // Only pages whose URL contains the m.facebook.com prefix get the script.
            if (url.indexOf("https://m.facebook.com/") != -1) {
                // The script scans divs and links at once and then every 3 seconds for data-store
                // JSON with a videoID. It adds a download element to each container that has no
                // facebookDownloadVideo_demo element yet, so repeated scans skip marked
                // containers. On click, it sends {src, id} as a JSON string to
                // window.Youtube.facebookDownloadVideo.
                webView.loadUrl("javascript:var mrgVide={startLoop:null,loop:true,clean:function(){console.log(\"margHide clean:\"+this.loop);clearInterval(this.loop)},init:function(){this.getTargetEl();console.log(\"yyyyyyyyyyyyyyyyyyyyyyyyyy this.loop =\");clearInterval(this.loop);var _this=this;this.loop=setInterval(function(){console.log(\"loop\");_this.getTargetEl()},3000)},judge:function(node){var fClass=node.getElementsByClassName(\"facebookDownloadVideo_demo\");if(fClass.length<=0){return true}return false},getUrl:function(dom){var _this=this;if(dom){var elVideo=dom;for(var j=0;j<elVideo.length;j++){var dataStore=elVideo[j].getAttribute(\"data-store\");if(dataStore){var json=JSON.parse(dataStore);if(json.videoID){var parentD=elVideo[j].parentNode;var str=\"json:\"+json.videoID;if(parentD.className==\"_2--2\"){parentD=parentD.parentNode}if(this.judge(parentD)){var bntP=this.buttonP(\"div\");var elDiv=this.createDom(\"div\",\"download\");bntP.appendChild(elDiv);var href=elVideo[j].getAttribute(\"href\");elDiv.setAttribute(\"dataSrc\",json.src);elDiv.setAttribute(\"videoId\",json.videoID);elDiv.className=\"facebookDownloadVideo_demo\";parentD.appendChild(bntP);this.elAddEvent(elDiv)}}}}}return null},download:function(sendMessage){var Message=JSON.stringify(sendMessage);console.log(\"sendMessage:\",sendMessage);if(window.Youtube){window.Youtube.facebookDownloadVideo(Message)}else{console.log(\"error can not find youtube\")}},getTargetEl:function(){var aDiv=document.getElementsByTagName(\"div\");this.getUrl(aDiv);this.finAgroup();return},GroupVideo:function(){var fClass=document.getElementsByClassName(\"_-_a _5t8z _kw0\");for(var i=0;i<fClass.length;i++){this.findA(fClass[i])}},elAddEvent:function(elDiv){_this=this;elDiv.onclick=function(e){target=e.target;var message={src:target.getAttribute(\"dataSrc\"),id:target.getAttribute(\"videoId\")};_this.download(message)}},finAgroup:function(){var elVideo=document.getElementsByTagName(\"a\");console.log(\"elVideo.length:\",elVideo.length);if(elVideo){for(var j=0;j<elVideo.length;j++){var currentDom=elVideo[j];console.log(\"1111111111111111111111111\");var dataStore=elVideo[j].getAttribute(\"data-store\");if(dataStore){var json=JSON.parse(dataStore);console.log(\"222222222222222222222222\");if(json.videoID){console.log(\"3333333333333333333333\");var parentD=currentDom.parentNode;var str=\"json:\"+json.videoID;if(this.judge(parentD)){console.log(\"44444444444444444444\");var elDiv=this.createDom(\"div\",\"download\");var href=currentDom.getAttribute(\"href\");var hrefUrl=href.substr(href.indexOf(\"src=\")+4);elDiv.style.bottom=\"0\";elDiv.style.right=\"2px\";elDiv.style.opacity=\"0.8\";elDiv.setAttribute(\"dataSrc\",unescape(hrefUrl));elDiv.setAttribute(\"videoId\",json.videoID);elDiv.className=\"facebookDownloadVideo_demo\";parentD.appendChild(elDiv);this.elAddEvent(elDiv)}}}}}},findA:function(groupNode){var elVideo=groupNode.getElementsByTagName(\"a\");var _this=this;if(elVideo){for(var j=0;j<elVideo.length;j++){var dataStore=elVideo[j].getAttribute(\"data-store\");if(dataStore){var json=JSON.parse(dataStore);if(json.videoID){var parentD=groupNode.parentNode;var str=\"json:\"+json.videoID;if(this.judge(parentD)){var bntP=this.buttonP(\"div\");var elDiv=this.createDom(\"div\",\"download\");bntP.appendChild(elDiv);var href=elVideo[j].getAttribute(\"href\");var hrefUrl=href.substr(href.indexOf(\"src=\")+4);elDiv.setAttribute(\"dataSrc\",unescape(hrefUrl));elDiv.setAttribute(\"videoId\",json.videoID);elDiv.className=\"facebookDownloadVideo_demo\";parentD.appendChild(bntP);this.elAddEvent(elDiv)}}}}}return null},buttonP:function(flag,inner){var el=document.createElement(flag);el.style.position=\"relative\";el.style.zIndex=20000;el.style.width=\"100%\";el.style.marginTop=\"2px\";el.style.borderRadius=\"5px\";el.style.textAlign=\"center\";el.style.lineHeight=\"30px\";if(inner){el.innerHTML=inner}el.style.height=\"30px\";return el},createDom:function(flag,inner){var el=document.createElement(flag);el.style.position=\"absolute\";el.style.zIndex=20000;el.style.background=\"#01a1ff\";el.style.width=\"80px\";el.style.right=\"2px\";el.style.borderRadius=\"5px\";el.style.textAlign=\"center\";el.style.lineHeight=\"30px\";el.style.color=\"#fff\";if(inner){el.innerHTML=inner}el.style.height=\"30px\";return el}};mrgVide.init();");
                Log.d(logTag, "onPageFinished gggggggggggggggggg:");
            }
        }
    }

    boolean pendingFlag = false;
}
