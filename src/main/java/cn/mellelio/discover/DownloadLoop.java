package cn.mellelio.discover;

import cn.mellelio.ui.download.DiscoverAudioItem;

import java.util.concurrent.LinkedBlockingQueue;

final class DownloadLoop implements Runnable {
    @Override
    public void run() {

        LinkedBlockingQueue<DiscoverAudioItem> taskQueue = DownloadManager.getInstance().getTaskQueue();
        try {
            DiscoverAudioItem item;

            // take blocks until an item arrives and never returns null, so only an interrupt ends
            // this loop.
            while ((item = taskQueue.take()) != null) {

                // Throwable is caught, logged and stored as error -202 so one failing item cannot stop the rest of the queue.
                try {
                    DownloadWorker.downloadItem(item);
                } catch (Throwable e) {
                    e.printStackTrace();
                    DownloadManager.getInstance().setErrorCode(item.tag, -202);
                }
            }
        } catch (InterruptedException e) {

        }

        // Cleared on exit so the next addItems can start a new worker.
        DownloadWorker.workerRunning.set(false);
    }
}
