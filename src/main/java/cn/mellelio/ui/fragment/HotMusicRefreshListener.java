package cn.mellelio.ui.fragment;

class HotMusicRefreshListener implements android.support.v4.widget.cl {
    final DiscoverHotMusicFragment discoverHotMusicFragment;

    HotMusicRefreshListener(DiscoverHotMusicFragment discoverHotMusicFragment) {
        this.discoverHotMusicFragment = discoverHotMusicFragment;
    }

    @Override
    public void a() {
        discoverHotMusicFragment.mainHandler.postDelayed(new HotMusicRefreshRunnable(this), 300);
    }
}
