/*
 * Handles paging and icon loading for the hot-music list. Icon loading is paused while the list
 * moves and resumed once it is idle. When scrolling stops with network available and the last row
 * visible, it advances the page. It then schedules LoadMoreTask 300 ms later and sets refreshing,
 * so another stop before the load completes won't schedule a second request.
 */
package cn.mellelio.ui.fragment;

import android.support.v7.widget.RecyclerView;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.prefs.AppPreferences;

class HotMusicScrollListener extends RecyclerView.OnScrollListener {
    final DiscoverHotMusicFragment hotMusicFragment;

    HotMusicScrollListener(DiscoverHotMusicFragment fragment) {
        super();
        this.hotMusicFragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // With no network, load-more is switched off and no page is requested.
            if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                this.hotMusicFragment.loadMoreAdapter.setHasMore(false);
                this.hotMusicFragment.iconLoader.resume();
                return;
            }
            this.hotMusicFragment.itemCount = this.hotMusicFragment.layoutManager.getItemCount();
            this.hotMusicFragment.lastPosition = this.hotMusicFragment.layoutManager.findLastVisibleItemPosition();
            // Maximum page number, read from the "hotm_limit" preference with a default of 2.
            int loadMoreCount = AppPreferences.getIntPref("hotm_limit", 2);
            // Load the next page once scrolling stops at the end of the list
            if (!this.hotMusicFragment.refreshing && this.hotMusicFragment.musicAdapter.getData().size() > 8 && this.hotMusicFragment.itemCount <= this.hotMusicFragment.lastPosition + 1) {
                this.hotMusicFragment.page++;
                this.hotMusicFragment.loadMoreAdapter.setHasMore(true);
                // Once the page passes the limit, for example limit 2 and page now 3, load-more is
                // turned off and no request is made. The page number stays incremented.
                if (loadMoreCount < this.hotMusicFragment.page) {
                    this.hotMusicFragment.loadMoreAdapter.setHasMore(false);
                    this.hotMusicFragment.showState(false, true);
                    this.hotMusicFragment.refreshing = false;
                    this.hotMusicFragment.iconLoader.resume();
                    return;
                }
                this.hotMusicFragment.handler.postDelayed(new cn.mellelio.ui.fragment.LoadMoreTask(this), 300);
                this.hotMusicFragment.refreshing = true;
            }
            this.hotMusicFragment.iconLoader.resume();
        } else {
            this.hotMusicFragment.iconLoader.pause();
        }
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Keeps lastPosition current during the scroll, not only at idle.
        this.hotMusicFragment.lastPosition = this.hotMusicFragment.layoutManager.findLastVisibleItemPosition();
    }
}
