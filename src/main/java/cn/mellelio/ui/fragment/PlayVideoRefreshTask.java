/*
 * Runnable posted by PlayVideoRefreshListener; when it runs, it calls reload on the VideoLoader
 * singleton.
 */
package cn.mellelio.ui.fragment;

import cn.mellelio.ui.workers.VideoLoader;

class PlayVideoRefreshTask implements Runnable {

    final PlayVideoRefreshListener listener;

    PlayVideoRefreshTask (PlayVideoRefreshListener listener) {

        this.listener = listener;
    }

    @Override
    public void run() {
        VideoLoader.getInstance().reload();
    }
}
