/*
 * Swipe-to-refresh listener for the hot music list that only schedules HotMusicRefreshRunnable on
 * the fragment's handler 300 ms later; the network check and reload happen there.
 */
package cn.mellelio.ui.fragment;

class HotMusicRefreshListener implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
    final DiscoverHotMusicFragment discoverHotMusicFragment;

    HotMusicRefreshListener(DiscoverHotMusicFragment discoverHotMusicFragment) {
        this.discoverHotMusicFragment = discoverHotMusicFragment;
    }

    @Override
    public void onRefresh() {
        discoverHotMusicFragment.handler.postDelayed(new HotMusicRefreshRunnable(this), 300);
    }
}
