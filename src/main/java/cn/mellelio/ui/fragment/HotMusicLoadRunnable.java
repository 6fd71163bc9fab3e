/*
 * Runnable posted by HotMusicTouchListener after 300 ms to load the fragment's page; it reads page
 * when it runs, not when it was posted.
 */
package cn.mellelio.ui.fragment;

class HotMusicLoadRunnable implements Runnable {
    final HotMusicTouchListener hotMusicTouchListener;

    HotMusicLoadRunnable(HotMusicTouchListener hotMusicTouchListener) {
        this.hotMusicTouchListener = hotMusicTouchListener;
    }

    @Override
    public void run() {
        hotMusicTouchListener.discoverHotMusicFragment.loadPage(hotMusicTouchListener.discoverHotMusicFragment.page);
    }
}
