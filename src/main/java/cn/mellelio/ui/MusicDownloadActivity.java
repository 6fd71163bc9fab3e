package cn.mellelio.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.bralaro.core.utils.HttpUtils;
import cn.mellelio.discover.DownloadUtil;
import cn.mellelio.ui.adapter.DiscoverProgressShowEvent;
import cn.mellelio.ui.download.DiscoverAudioItem;
import de.greenrobot.event.EventBus;

/**
 * The music-site screen (extras "loadUrl", "title"): the Youtube browser screen with the music-site
 * WebView clients, which turn the site's song links into downloads.
 */
public class MusicDownloadActivity extends Youtube {
    String TAG = "MusicDownloadActivity";
    LinearLayout waitLayout;
    boolean progressHidden = false;
    private String loadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl = getIntent().getStringExtra("loadUrl");
        waitLayout = topVideoWaitLayout;
        unavailableLayout.setOnClickListener(new MusicDownloadRetryClickListener(this));
        rootLayout.setOnClickListener(new MusicDownloadNoOpClickListener(this));
        webView.setWebViewClient(new MusicDownloadWebViewClient(this, loadUrl));
        webView.setWebChromeClient(new MusicDownloadWebChromeClient(this));
    }

    /** Reloads the site when the network is there, else shows the retry layout. */
    void setWaitState(boolean networkOk) {
        if (networkOk) {
            webView.loadUrl(HttpUtils.serverUrl(loadUrl));
            unavailableLayout.setVisibility(View.GONE);
        } else {
            stopWebLoading();
        }
    }

    void stopWebLoading() {
        showUnavailable();
    }

    /** Queues the linked file (mp4 and avi as video, the rest as audio) and shows the download panel. */
    void downloadMusic(String ext, String fileName, String url) {
        String kind = "mp4".equals(ext) || "avi".equals(ext) ? "video" : "audio";
        DiscoverAudioItem item = new DiscoverAudioItem();
        item.fileExt = ext;
        item.bytes = 1000;
        item.fileName = fileName;
        item.songName = fileName.endsWith("." + ext) ? fileName.substring(0, fileName.length() - ext.length() - 1) : fileName;
        item.downloadUrl = url;
        item.tag = fileName;
        item.name = kind;
        item.setStatus(0);
        item.filePath = BackgroundTaskManager.getInstance().getFilePath(kind, fileName);
        DownloadUtil.addToDownloads(this, item);
        EventBus.getDefault().post(new DiscoverProgressShowEvent(true));
    }
}
