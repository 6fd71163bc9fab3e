package cn.mellelio.ui.fragment;

import cn.mellelio.adapter.PagerFragmentAdapter;
import cn.mellelio.event.ChangeModeEvent;

class DiscoverPageChangeListener extends PagerFragmentAdapter {
    final DiscoverFragment discoverFragment;

    DiscoverPageChangeListener( DiscoverFragment discoverFragment, android.support.v4.app.aa fm) {
        super(fm);
        this.discoverFragment = discoverFragment;
    }

    @Override
    public void a(int position) {
        super.a(position);
        discoverFragment.previousTab = position;
        discoverFragment.lastTab = 0;
    }

    @Override
    public void b(int position) {
        super.b(position);
        discoverFragment.currentTab = position;
        discoverFragment.lastTab = 0;
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
        super.a(position, positionOffset, positionOffsetPixels);

        discoverFragment.lastTab++;
        if (discoverFragment.lastTab > 4 && position == discoverFragment.currentTab && positionOffset == 0 && discoverFragment.previousTab == 1) {
            if (discoverFragment.currentTab == discoverFragment.pagerAdapter.b() - 1) {
                de.greenrobot.event.c.a().d(new ChangeModeEvent(2));
            }
            if (discoverFragment.currentTab == 0) {
                de.greenrobot.event.c.a().d(new ChangeModeEvent(0));
            }
        }
    }
}
