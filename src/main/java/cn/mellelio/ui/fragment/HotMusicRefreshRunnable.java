/*
 * Runnable that carries out a hot music refresh. Without a network it shows a toast and ends the
 * spinner. Otherwise it resets to page 1, marks refreshing, and either re-sends the adapter's data
 * or loads page 1 afresh, depending on how long ago the last load started.
 */
package cn.mellelio.ui.fragment;

import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.utils.ToastUtils;
import cn.mellelio.event.DiscoverMusicsEvent;

import in.xplayer.android.R;

import cn.bralaro.core.AppContext;

class HotMusicRefreshRunnable implements Runnable {
    final HotMusicRefreshListener hotMusicRefreshListener;

    HotMusicRefreshRunnable( HotMusicRefreshListener hotMusicRefreshListener) {
        this.hotMusicRefreshListener = hotMusicRefreshListener;
    }

    @Override
    public void run() {
        if (!NetworkUtils.isNetworkAvailable(AppContext.getInstance())) {
            ToastUtils.show(R.string.no_network);
            // Clearing refreshing along with the spinner keeps HotMusicTouchListener from staying
            // blocked.
            hotMusicRefreshListener.discoverHotMusicFragment.refreshing = false;
            hotMusicRefreshListener.discoverHotMusicFragment.refreshLayout.setRefreshing(false);
        } else {
            hotMusicRefreshListener.discoverHotMusicFragment.page = 1;
            hotMusicRefreshListener.discoverHotMusicFragment.refreshing = true;
            hotMusicRefreshListener.discoverHotMusicFragment.refreshLayout.setRefreshing(true);
            // Within 30000 ms of the last load, the current list is re-sent as a
            // DiscoverMusicsEvent with 1 instead of being fetched again. For example, a refresh
            // 12000 ms later reuses the data, while one 45000 ms later records a new timestamp and
            // calls loadPage(1).
            if (System.currentTimeMillis() - hotMusicRefreshListener.discoverHotMusicFragment.timestamp < 30000) {
                de.greenrobot.event.EventBus.getDefault().post(new DiscoverMusicsEvent(hotMusicRefreshListener.discoverHotMusicFragment.musicAdapter.getData(), 1));
            } else {
                hotMusicRefreshListener.discoverHotMusicFragment.timestamp = System.currentTimeMillis();
                hotMusicRefreshListener.discoverHotMusicFragment.loadPage(hotMusicRefreshListener.discoverHotMusicFragment.page);
            }
        }
    }
}
