/*
 * Runnable that HotMusicScrollListener posts with a 300 ms delay. It reads the fragment's page
 * when it runs, not when posted, and loads that page.
 */
package cn.mellelio.ui.fragment;

class LoadMoreTask implements Runnable {
    final HotMusicScrollListener scrollListener;

    LoadMoreTask(HotMusicScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void run() {
        this.scrollListener.hotMusicFragment.loadPage(this.scrollListener.hotMusicFragment.page);
    }
}
