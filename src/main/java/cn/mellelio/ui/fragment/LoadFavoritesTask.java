package cn.mellelio.ui.fragment;

import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.discover.DownloadManager;
import cn.mellelio.ui.adapter.FavoriteDataLoadedEvent;

import de.greenrobot.event.EventBus;

class LoadFavoritesTask implements Runnable {
    final AccountRefreshListener owner;

    LoadFavoritesTask(AccountRefreshListener listener) {
        this.owner = listener;
    }

    @Override
    public void run() {
        this.owner.accountDataFragment.loading = false;
        this.owner.accountDataFragment.favorites.clear();
        this.owner.accountDataFragment.refreshLayout.setRefreshing(true);
        // Reload at most every 30 seconds, and only while no more than one download is running
        if (DownloadManager.getInstance().countUnfinished() > 1 || System.currentTimeMillis() - this.owner.accountDataFragment.lastLoadTime < 30000) {
            this.owner.accountDataFragment.showCachedFavorites();
            return;
        }
        this.owner.accountDataFragment.favorites = cn.mellelio.ui.workers.AudioLoader.getInstance().buildDisplayList();
        this.owner.accountDataFragment.lastLoadTime = System.currentTimeMillis();
        if (AppPreferences.isLoggedIn()) {
            this.owner.accountDataFragment.syncFavorites();
        } else {
            EventBus.getDefault().post(new FavoriteDataLoadedEvent(this.owner.accountDataFragment.favorites));
        }
    }
}
