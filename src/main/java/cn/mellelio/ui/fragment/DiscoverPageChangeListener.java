/*
 * Pager adapter that also records swipe state in DiscoverFragment and posts a ChangeModeEvent when
 * the user keeps pushing past an end page. lastTab counts onPageScrolled calls since the last
 * scroll-state change or page selection, and previousTab holds the last value passed to
 * onPageScrollStateChanged.
 */
package cn.mellelio.ui.fragment;

import cn.mellelio.adapter.PagerFragmentAdapter;
import cn.mellelio.event.ChangeModeEvent;

class DiscoverPageChangeListener extends PagerFragmentAdapter {
    final DiscoverFragment discoverFragment;

    DiscoverPageChangeListener( DiscoverFragment discoverFragment, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.discoverFragment = discoverFragment;
    }

    @Override
    public void onPageScrollStateChanged(int position) {
        super.onPageScrollStateChanged(position);
        discoverFragment.previousTab = position;
        discoverFragment.lastTab = 0;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        discoverFragment.currentTab = position;
        discoverFragment.lastTab = 0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

        discoverFragment.lastTab++;
        // This fires after more than four scroll callbacks at offset 0 on the selected page with
        // previousTab equal to 1. For example, with 5 pages and currentTab 4, the fifth such
        // callback posts ChangeModeEvent(2), while on page 0 it posts ChangeModeEvent(0). A
        // one-page adapter matches both checks and posts 2, then 0.
        if (discoverFragment.lastTab > 4 && position == discoverFragment.currentTab && positionOffset == 0 && discoverFragment.previousTab == 1) {
            if (discoverFragment.currentTab == discoverFragment.pagerAdapter.getCount() - 1) {
                de.greenrobot.event.EventBus.getDefault().post(new ChangeModeEvent(2));
            }
            if (discoverFragment.currentTab == 0) {
                de.greenrobot.event.EventBus.getDefault().post(new ChangeModeEvent(0));
            }
        }
    }
}
