/*
 * Receives the resolved download URL for a chosen video format and queues it as a video download.
 * YoutubeFormatChooserListener creates one per chosen format and passes it to
 * YoutubeCore.resolveDownloadUrl; each URL that arrives through onNext becomes a DiscoverAudioItem
 * added to the DownloadManager. A URL, completion or error each dismiss the Youtube loading
 * dialog.
 */
package cn.mellelio.ui;

import android.net.Uri;

import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.mellelio.discover.DownloadManager;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.ui.downloadyoutube.core.format.FmtStreamMap;
import cn.mellelio.ui.downloadyoutube.debug.LogHelper;

import rx.Subscriber;

class YoutubeDownloadSubscriber extends Subscriber {
    final YoutubeFormatChooserListener parent;
    final FmtStreamMap format;

    YoutubeDownloadSubscriber(YoutubeFormatChooserListener youtubeFormatChooserListener, FmtStreamMap fmtStreamMap) {
        this.parent = youtubeFormatChooserListener;
        this.format = fmtStreamMap;
    }

    public void onCompleted() {
        this.parent.youtube.dismissLoadingDialog();
    }

    public void onError(Throwable throwable) {
        this.parent.youtube.dismissLoadingDialog();
        throwable.printStackTrace();
    }

    public void startDownload(String url) {
        this.parent.youtube.dismissLoadingDialog();
        // File name, tag and this text are all title plus extension, so "Clip" with "mp4" gives
        // "Clip.mp4".
        String album = format.title + "." + this.format.extension;
        DiscoverAudioItem audioItem = new DiscoverAudioItem();
        audioItem.fileExt = format.extension;
        // The size is a fixed 1000, not taken from the format.
        audioItem.bytes = 1000;
        audioItem.fileName = album;
        audioItem.songName = format.title;
        audioItem.downloadUrl = url;
        audioItem.tag = album;
        audioItem.name = "video";
        audioItem.setStatus(0);
        // The file goes in the video storage area under the same file name.
        audioItem.filePath = BackgroundTaskManager.getInstance().getFilePath("video", audioItem.fileName);
        DownloadManager.getInstance().addItems(new DiscoverAudioItem[]{audioItem});
        LogHelper.log("=====start 视频下载地址777：=====" + Uri.parse(url));
    }

    public void onNext(Object value) {
        // Each emitted value is cast to String before use.
        startDownload((String) value);
    }
}
