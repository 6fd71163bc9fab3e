package cn.mellelio.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import cn.mellelio.adapter.PagerFragmentAdapter;
import cn.mellelio.event.ChangeModeEvent;

import de.greenrobot.event.EventBus;

class PlayPagerAdapter extends PagerFragmentAdapter{

    final PlayFragment fragment;

    PlayPagerAdapter (PlayFragment fragment, android.support.v4.app.FragmentManager manager) {
        super(manager);
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        // Resetting here means scrollCount counts onPageScrolled calls within one scroll state
        // only.
        this.fragment.scrollState = state;
        this.fragment.scrollCount = 0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // From the fifth call on, a mode change is posted while the current page is the last one,
        // the offset is exactly 0 and the pager is being dragged. It posts again on each further
        // call.
        ++this.fragment.scrollCount;
        // repeated dragging on the last page requests a mode change
        if (this.fragment.scrollCount > 4 && position == this.fragment.currentPage && this.fragment.currentPage == this.fragment.pagerAdapter.getCount() - 1 && positionOffset == 0f && this
                .fragment.scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
            EventBus.getDefault().post(new ChangeModeEvent(1));
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // The playing and collect icons show only on the audio page; refresh shows only on the
        // file page.
        if (this.getFragment(position) instanceof PlayAudioFragment) {
            this.fragment.playingIcon.setVisibility(View.VISIBLE);
            this.fragment.collectIcon.setVisibility(View.VISIBLE);
            this.fragment.updatePlayingAnimation();
        }
        else {
            this.fragment.playingIcon.setVisibility(View.GONE);
            this.fragment.collectIcon.setVisibility(View.GONE);
        }

        if (this.getFragment(position) instanceof PlayFileFragment) {
            this.fragment.refreshIcon.setVisibility(View.VISIBLE);
        }
        else {
            this.fragment.refreshIcon.setVisibility(View.GONE);
        }

        // onPageScrolled compares against currentPage, so it must track the selected position.
        this.fragment.currentPage = position;
        this.fragment.scrollCount = 0;
    }
}
