/*
 * Runnable that refreshes the nomedia path set before rescanning videos, so the scan filters
 * against current folders.
 */
package cn.mellelio.ui.workers;

import cn.mellelio.utils.NoMediaFilter;

class LoadVideosTask implements Runnable {
        final VideoLoader loader;

        LoadVideosTask(VideoLoader loader) {
            this.loader = loader;
        }

        @Override
        public void run() {
            NoMediaFilter.loadNomediaPaths();
            loader.loadVideos();

        }
    }
