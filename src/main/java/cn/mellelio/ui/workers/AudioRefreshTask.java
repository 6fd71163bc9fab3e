/*
 * Refresh job queued by AudioLoader; it reloads NoMediaFilter paths, then favorites, then audio,
 * so the scan marks items against fresh favorites.
 */
package cn.mellelio.ui.workers;

import cn.mellelio.utils.NoMediaFilter;

class AudioRefreshTask implements Runnable {
    private final AudioLoader audioLoader;

    AudioRefreshTask(AudioLoader loader) {
        audioLoader = loader;
    }

    @Override
    public void run() {
        NoMediaFilter.loadNomediaPaths();
        audioLoader.loadFavorites();
        audioLoader.reloadAudio();
    }
}
