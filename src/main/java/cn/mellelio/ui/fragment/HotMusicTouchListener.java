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
                discoverHotMusicFragment.pageIndex = discoverHotMusicFragment.layoutManager.getItemCount();
                discoverHotMusicFragment.pageCount = discoverHotMusicFragment.layoutManager.findLastVisibleItemPosition();
                int limit = AppPreferences.getIntPref("hotm_limit", 2);

                if (discoverHotMusicFragment.isLoading || discoverHotMusicFragment.musicAdapter.getData().size() <= 8 || discoverHotMusicFragment.pageIndex > discoverHotMusicFragment.pageCount + 1) {
                    break;
                }
                discoverHotMusicFragment.currentPage += 1;

                discoverHotMusicFragment.wrapAdapter.setLoadMoreEnabled(true);
                if (limit < discoverHotMusicFragment.currentPage) {
                    discoverHotMusicFragment.wrapAdapter.setLoadMoreEnabled(false);
                    discoverHotMusicFragment.showState(false, true);
                    discoverHotMusicFragment.isLoading = false;
                } else {
                    discoverHotMusicFragment.mainHandler.postDelayed(new HotMusicLoadRunnable(this), 300);
                    discoverHotMusicFragment.isLoading = true;
                }

                break;
        }
        return false;
    }
}
