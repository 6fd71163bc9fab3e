/*
 * Click listener that reloads the hot music list from the start: it calls showState(true, true),
 * resets page to 1 and loads that page, so later paging continues from 1.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

class HotMusicClickListener implements View.OnClickListener {
    final DiscoverHotMusicFragment discoverHotMusicFragment;

    HotMusicClickListener(DiscoverHotMusicFragment discoverHotMusicFragment) {
        this.discoverHotMusicFragment = discoverHotMusicFragment;
    }

    @Override
    public void onClick(View v) {
        discoverHotMusicFragment.showState(true, true);
        discoverHotMusicFragment.page = 1;
        discoverHotMusicFragment.loadPage(discoverHotMusicFragment.page);
    }
}
