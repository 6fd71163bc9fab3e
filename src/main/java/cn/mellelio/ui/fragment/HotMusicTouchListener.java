/*
 * Touch listener that drives hot music paging when a finger lifts. ACTION_UP stores the item count
 * and the last visible position in the fragment. If a next page is due, it advances page and
 * either schedules HotMusicLoadRunnable or, past the hotm_limit preference (default 2), marks that
 * nothing more can load. Returning false lets the list still handle the touch itself.
 */
package cn.mellelio.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

import cn.bralaro.core.prefs.AppPreferences;

class HotMusicTouchListener implements View.OnTouchListener {
    final DiscoverHotMusicFragment discoverHotMusicFragment;

    HotMusicTouchListener( DiscoverHotMusicFragment discoverHotMusicFragment) {
        this.discoverHotMusicFragment = discoverHotMusicFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                //only load page in page move up
                break;
            case MotionEvent.ACTION_UP:
                discoverHotMusicFragment.itemCount = discoverHotMusicFragment.layoutManager.getItemCount();
                discoverHotMusicFragment.lastPosition = discoverHotMusicFragment.layoutManager.findLastVisibleItemPosition();
                int limit = AppPreferences.getIntPref("hotm_limit", 2);

                // Paging is skipped while a load runs, when the adapter holds 8 items or fewer, or
                // when the last item is not visible. For example, with itemCount 20, a
                // lastPosition of 18 gives 20 > 19 and skips, while 19 proceeds.
                if (discoverHotMusicFragment.refreshing || discoverHotMusicFragment.musicAdapter.getData().size() <= 8 || discoverHotMusicFragment.itemCount > discoverHotMusicFragment.lastPosition + 1) {
                    break;
                }
                discoverHotMusicFragment.page += 1;

                discoverHotMusicFragment.loadMoreAdapter.setHasMore(true);
                // With the default limit 2, page 2 loads but page 3 exceeds the limit, so hasMore
                // turns false and refreshing is cleared. Each later lift at the bottom raises page
                // again and lands here.
                if (limit < discoverHotMusicFragment.page) {
                    discoverHotMusicFragment.loadMoreAdapter.setHasMore(false);
                    discoverHotMusicFragment.showState(false, true);
                    discoverHotMusicFragment.refreshing = false;
                } else {
                    discoverHotMusicFragment.handler.postDelayed(new HotMusicLoadRunnable(this), 300);
                    // Once this is set, further lifts are ignored until refreshing is cleared
                    // elsewhere.
                    discoverHotMusicFragment.refreshing = true;
                }

                break;
        }
        return false;
    }
}
