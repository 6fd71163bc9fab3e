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
            hotMusicRefreshListener.discoverHotMusicFragment.isLoading = false;
            hotMusicRefreshListener.discoverHotMusicFragment.refreshLayout.setRefreshing(false);
        } else {
            hotMusicRefreshListener.discoverHotMusicFragment.currentPage = 1;
            hotMusicRefreshListener.discoverHotMusicFragment.isLoading = true;
            hotMusicRefreshListener.discoverHotMusicFragment.refreshLayout.setRefreshing(true);
            if (System.currentTimeMillis() - hotMusicRefreshListener.discoverHotMusicFragment.lastUpdateTime < 30000) {
                de.greenrobot.event.c.a().d(new DiscoverMusicsEvent(hotMusicRefreshListener.discoverHotMusicFragment.musicAdapter.getData(), 1));
            } else {
                hotMusicRefreshListener.discoverHotMusicFragment.lastUpdateTime = System.currentTimeMillis();
                hotMusicRefreshListener.discoverHotMusicFragment.loadPage(hotMusicRefreshListener.discoverHotMusicFragment.currentPage);
            }
        }
    }
}
