/*
 * Hosts the discover tabs in a ViewPager with a scrollable TabLayout: Youtube, Facebook and Injoy
 * pages, plus hot video, hot music and musicGroup pages when hot content is enabled. Back presses
 * are routed to whichever tab is current through canGoBack and goBack. A cache badge reflects
 * unfinished download counts from DiscoverProgressManagerEvent. The hot tabs can also be added
 * later by a LoadHotEvent, and the view is built once in onCreate and reused.
 */
package cn.mellelio.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.log.Logger;
import cn.mellelio.BaseFragment;
import cn.mellelio.BasePagerFragment;
import cn.mellelio.adapter.PagerFragmentAdapter;
import cn.mellelio.discover.DiscoverProgressManagerEvent;
import cn.mellelio.event.LoadHotEvent;
import cn.mellelio.utils.AppHelper;
import cn.mellelio.views.HistoryPromptProgress;
import cn.mellelio.views.RootView;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

public class DiscoverFragment extends BaseFragment {

    private View fragmentView;
    TabLayout tabLayout;
    PagerFragmentAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Index into pagerAdapter used for back routing; onCreate sets it to 0.
     */
    int currentTab = 0;
    int previousTab = 0;
    int lastTab = 0;
    /**
     * Guards the three hot tabs so they are added at most once, either in onCreate or on
     * LoadHotEvent.
     */
    boolean hotLoaded = false;
    RootView rootView;
    HistoryPromptProgress cacheTab;
    Handler handler = new Handler();

    @Override
    public int getTitleRes() {
        return R.string.title_discover;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_discover;
    }

    /**
     * Returns true only if the current tab reports history to go back through. The Youtube tab is
     * asked through goToBack() and the other two through canGoBack(). Any other tab type, a null
     * fragment or a null adapter gives false.
     */
    public boolean canGoBack() {

        boolean goBack = false;

        if (pagerAdapter != null) {

            BasePagerFragment currentFragment = pagerAdapter.getFragment(currentTab);

            if (currentFragment != null) {

                if (currentFragment instanceof DiscoverYoutubeFragment) {

                    if (((DiscoverYoutubeFragment) currentFragment).goToBack()) {
                        goBack = true;
                    }

                } else if (currentFragment instanceof DiscoverFacebookFragment) {

                    if (((DiscoverFacebookFragment) currentFragment).canGoBack()) {
                        goBack = true;
                    }
                } else if (currentFragment instanceof DiscoverInjoy) {

                    if (((DiscoverInjoy) currentFragment).canGoBack()) {
                        return true;
                    }
                }
            }
        }

        return goBack;

    }

    /**
     * pagerAdapter must already be set by onCreate. A null current fragment fails every instanceof
     * test, so nothing happens.
     */
    public void goBack() {
        BasePagerFragment currentFragment = pagerAdapter.getFragment(currentTab);
        if (currentFragment instanceof DiscoverYoutubeFragment) {
            ((DiscoverYoutubeFragment) currentFragment).goBack();
        }

        if (currentFragment instanceof DiscoverFacebookFragment) {
            ((DiscoverFacebookFragment) currentFragment).goBack();
        }
        if (currentFragment instanceof DiscoverInjoy) {
            ((DiscoverInjoy) currentFragment).goBack();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_discover, (ViewGroup) getActivity().findViewById(R.id.fragment_container), false);
        EventBus.getDefault().register(this);

        viewPager = (ViewPager) fragmentView.findViewById(R.id.discoverPager);
        // The adapter is built with this fragment and is also registered below as the pager's
        // page-change listener.
        pagerAdapter = new DiscoverPageChangeListener(this, getActivity().getSupportFragmentManager());
        pagerAdapter.addFragment(new DiscoverYoutubeFragment());
        pagerAdapter.addFragment(new DiscoverFacebookFragment());
        pagerAdapter.addFragment(new DiscoverInjoy());
        // Fixed tabs occupy indexes 0 to 2, and the hot tabs take 3 to 5 when enabled.
        if (AppHelper.checkHotEnabled() && !hotLoaded) {
            pagerAdapter.addFragment(new DiscoverHotVideoFragment());
            pagerAdapter.addFragment(new DiscoverHotMusicFragment());
            pagerAdapter.addFragment(new musicGroup());

            hotLoaded = true;
        }
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (TabLayout) fragmentView.findViewById(R.id.discover_tab_layout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        tabLayout.setupWithViewPager(viewPager);

        viewPager.setCurrentItem(0);
        currentTab = 0;

        viewPager.addOnPageChangeListener(pagerAdapter);
        // Keeps every page alive off screen, so each WebView keeps its state while other tabs are
        // viewed; with all six tabs the limit is 6.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        cacheTab = (HistoryPromptProgress) fragmentView.findViewById(R.id.cache_tab);
        // The badge stays disabled until setCacheCount receives a positive count.
        cacheTab.setEnabled(false);
        cacheTab.setOnClickListener(new DiscoverProgressClickListener(this));

        rootView = (RootView) fragmentView.findViewById(R.id.root_view);
        rootView.setTargetView(cacheTab);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup p = (ViewGroup) fragmentView.getParent();
        if (p != null) {
            p.removeView(fragmentView);
        }
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ExitAppEvent event) {
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(DiscoverProgressManagerEvent event) {
        // ALL_TASK_FINISHED clears the badge; any other type shows the event's unfinished-task
        // count.
        if (event.getType() == DiscoverProgressManagerEvent.ALL_TASK_FINISHED) {
            setCacheCount(0);
        } else {
            int unfinishedTaskCount = event.getUnfinishedTasks();
            Logger.debug("DiscoverFragment", "unfinished tasks count :" + unfinishedTaskCount);
            setCacheCount(unfinishedTaskCount);
        }
    }

    /**
     * A positive count enables and shows the badge, and the text is rewritten only when the count
     * changed. A zero or negative count on a visible badge shows 0, then posts
     * ClearDiscoverProgressRunnable to run on this thread 1.5 seconds later. For example, three
     * unfinished tasks show "3"; when all finish, 0 shows briefly before the runnable runs.
     */
    private void setCacheCount(int count) {

        if (cacheTab != null) {
            if (count > 0) {
                cacheTab.setEnabled(true);
                cacheTab.setVisibility(View.VISIBLE);

                if (cacheTab.getCenterCount() != count) {
                    cacheTab.setText(count);
                }

            } else {

                // An already hidden badge is left alone, so repeated zero counts post no more
                // runnables.
                if (cacheTab.getVisibility() == View.VISIBLE) {
                    cacheTab.setText(0);
                    handler.postDelayed(new ClearDiscoverProgressRunnable(this), 1500);
                }

            }

        }

    }

    /**
     * Adds the three hot tabs if they are not yet present, taking the count from 3 to 6. The
     * adapter is then set on the pager again and the TabLayout is rebound so the new tabs get
     * headers.
     */
    public void onEventMainThread(LoadHotEvent event) {
        Logger.error("DiscoverFragment", "LoadHotEvent---hasShow-" + hotLoaded + "---" + pagerAdapter.getCount());
        if (!hotLoaded) {
            hotLoaded = true;
            pagerAdapter.addFragment(new DiscoverHotVideoFragment());
            pagerAdapter.addFragment(new DiscoverHotMusicFragment());
            pagerAdapter.addFragment(new musicGroup());
            Logger.error("DiscoverFragment", "LoadHotEvent---mpAdapter-" + pagerAdapter.getCount());
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }
    }


}
