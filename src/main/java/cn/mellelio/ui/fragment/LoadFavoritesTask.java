/*
 * Refreshes the account fragment's favorites. It first clears the logged-in flag and the list and
 * shows the refresh spinner. When throttled, it only redraws. Otherwise it rebuilds the list from
 * AudioLoader and stamps loginTime. It then loads the user's own favorites if logged in, or posts
 * FavoriteDataLoadedEvent with the local list if not.
 */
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
        this.owner.accountDataFragment.loggedIn = false;
        this.owner.accountDataFragment.favorites.clear();
        this.owner.accountDataFragment.swipeRefresh.setRefreshing(true);
        // Reload at most every 30 seconds, and only while no more than one download is running
        if (DownloadManager.getInstance().countUnfinished() > 1 || System.currentTimeMillis() - this.owner.accountDataFragment.loginTime < 30000) {
            this.owner.accountDataFragment.refreshList();
            return;
        }
        // favorites is replaced by a new list object, not refilled, so code still holding the old
        // list won't see the new entries.
        this.owner.accountDataFragment.favorites = cn.mellelio.ui.workers.AudioLoader.getInstance().buildDisplayList();
        this.owner.accountDataFragment.loginTime = System.currentTimeMillis();
        if (AppPreferences.isLoggedIn()) {
            this.owner.accountDataFragment.loadOwnFavorites();
        } else {
            EventBus.getDefault().post(new FavoriteDataLoadedEvent(this.owner.accountDataFragment.favorites));
        }
    }
}
