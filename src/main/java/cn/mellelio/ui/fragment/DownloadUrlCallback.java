/*
 * Receives the resolved download URL for one chosen stream format and queues it as a video
 * download. The wait dialog is dismissed on every path. A toast is shown instead of queuing when a
 * task with the same id already exists or the target file is already on disk.
 */
package cn.mellelio.ui.fragment;

import android.net.Uri;

import in.xplayer.android.R;

import java.io.File;

import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.bralaro.core.utils.ToastUtils;
import cn.mellelio.discover.DownloadManager;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.ui.downloadyoutube.core.format.FmtStreamMap;
import cn.mellelio.ui.downloadyoutube.debug.LogHelper;

class DownloadUrlCallback extends rx.Subscriber {

    DownloadUrlCallback(ResolutionClickListener resolutionClickListener, FmtStreamMap fmtStreamMap) {
        this.listener = resolutionClickListener;
        this.format = fmtStreamMap;
    }

    /**
     * Runs on each URL emitted by onNext. Checks happen in order: first an in-progress task, then
     * an existing file.
     */
    public void onDownloadUrlResolved(String result) {
        listener.fragment.dismissWaitDialog();
        // Task id example: title "clip" and extension "webm" give "clip.webm". The same id is both
        // the duplicate key and the item's tag.
        String taskId = format.title + "." + format.extension;
        if (DownloadManager.getInstance().getItem(taskId) != null) {
            ToastUtils.show(R.string.file_is_caching);
        } else {
            DiscoverAudioItem discoverAudioItem = new DiscoverAudioItem();
            discoverAudioItem.fileExt = format.extension;
            // A placeholder size. Status 0 marks the item as waiting in the queue.
            discoverAudioItem.bytes = 1000L;
            discoverAudioItem.fileExt = "mp4";
            discoverAudioItem.fileName = format.title;
            discoverAudioItem.songName = format.title;
            discoverAudioItem.downloadUrl = result;
            discoverAudioItem.tag = taskId;
            discoverAudioItem.name = "video";
            discoverAudioItem.setStatus(0);
            // The save path always ends in ".mp4", so "clip" is stored as clip.mp4 in the "video"
            // save folder.
            discoverAudioItem.filePath = BackgroundTaskManager.getInstance().getSavePath("video", discoverAudioItem.fileName + ".mp4");
            discoverAudioItem.setScanned(false);
            File file = new File(discoverAudioItem.filePath);
            if (file.exists()) {
                ToastUtils.show(R.string.discover_video_has_cached);
            } else {
                LogHelper.log("=====start youtube discoverAudioItem.file_path=" + discoverAudioItem.filePath + "---taskid=" + discoverAudioItem.tag);
                // Queues the item only when neither the task id nor the file exists.
                DownloadManager.getInstance().addItems(new DiscoverAudioItem[]{discoverAudioItem});
                LogHelper.log("=====start youtube 下载信息777：=====discoverAudioItem.file_path=" + discoverAudioItem.filePath + ":fileName:" + taskId);
                LogHelper.log("=====start 视频下载地址777：=====" + Uri.parse(result));
            }
        }
    }

    @Override
    public void onCompleted() {
        // Dismissed here as well, so the dialog also closes if the stream completes without
        // emitting a URL.
        listener.fragment.dismissWaitDialog();
    }

    @Override
    public void onError(Throwable th) {
        listener.fragment.dismissWaitDialog();
        th.printStackTrace();
    }

    @Override
    public void onNext(Object obj) {
        // Each emitted value is assumed to be a String URL. Any other type throws
        // ClassCastException.
        onDownloadUrlResolved((String) obj);
    }

    final ResolutionClickListener listener;
    final FmtStreamMap format;
}
