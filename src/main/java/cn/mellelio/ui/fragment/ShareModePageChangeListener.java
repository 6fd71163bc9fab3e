/*
 * Pager adapter for ShareFragment that also reacts to page callbacks. It counts the onPageScrolled
 * calls since the last state change or page switch and keeps the scroll state on the fragment. On
 * page selection it refreshes the selected count and the send, receive and delete buttons.
 * Dragging past the first or last page posts a ChangeModeEvent.
 */
package cn.mellelio.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import cn.mellelio.adapter.PagerFragmentAdapter;
import cn.mellelio.event.ChangeModeEvent;

import de.greenrobot.event.EventBus;

class ShareModePageChangeListener extends PagerFragmentAdapter {
    final ShareFragment fragment;

    ShareModePageChangeListener(ShareFragment this0, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.fragment = this0;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        fragment.scrollState = state;
        fragment.scrollCount = 0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // More than four scroll callbacks on the current page with zero offset while dragging
        // means the user keeps pulling at an edge. Then the last page posts mode 3 and page 0
        // posts mode 1, and a single-page pager posts both.
        fragment.scrollCount += 1;

        // switch mode when the first or last page is dragged past its edge
        if (fragment.scrollCount > 4 && position == fragment.currentPage && positionOffset == 0.0F && fragment.scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
            if (fragment.currentPage == fragment.pagerAdapter.getCount() - 1) {
                EventBus.getDefault().post(new ChangeModeEvent(3));
            }

            if (fragment.currentPage == 0) {
                EventBus.getDefault().post(new ChangeModeEvent(1));
            }
        }

    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        // Exceptions from these view updates are swallowed, so currentPage and scrollCount below
        // are still updated.
        try {
            ShareBaseFragment currentFrag = fragment.getCurrentFragment();
            if (currentFrag != null) {
                currentFrag.updateSelectedCount();
            }

            if (!fragment.deleteMode) {
                if ((currentFrag instanceof ShareHistoryFragment) || !fragment.connected) {
                    fragment.sendButton.setVisibility(View.GONE);
                    fragment.receiveButton.setVisibility(View.GONE);
                } else {
                    fragment.sendButton.setVisibility(View.VISIBLE);
                    fragment.receiveButton.setVisibility(View.VISIBLE);
                }
            } else {
                fragment.deleteButton.setVisibility(View.VISIBLE);
            }

        } catch (Exception ne) {

        }

        fragment.currentPage = position;
        fragment.scrollCount = 0;
    }
}
