/*
 * Runs one media scan: it stops if the manager has no context, refreshes NoMediaFilter paths, and
 * fills the video and audio lists through loadMediaFiles. It then posts the result to the
 * manager's handler.
 */
package cn.mellelio.ui.workers;

import cn.mellelio.utils.NoMediaFilter;

import java.util.ArrayList;

class MediaScanRunnable implements Runnable {
    final MediaManager manager;

    MediaScanRunnable(MediaManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.context == null) return;
        NoMediaFilter.loadNomediaPaths();
        ArrayList videos = new ArrayList();
        ArrayList audios = new ArrayList();
        MediaManager.HANDLE_RESULT result = manager.loadMediaFiles(videos, audios);
        manager.handler.post(new MediaResultNotifier(this, result, videos, audios));
    }
}
