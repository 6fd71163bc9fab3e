/*
 * Retry button for DiscoverInjoy. It hides the unavailable view, shows the wait layout and clears
 * loadFinished so progress updates count again. It then reloads the page, passing current network
 * availability.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

import cn.bralaro.core.ap.utils.NetworkUtils;

class InjoyRetryListener implements View.OnClickListener {
    final DiscoverInjoy fragment;

    InjoyRetryListener(DiscoverInjoy cls) {
        this.fragment = cls;
    }

    @Override
    public void onClick(View v) {
        this.fragment.unavailableLayout.setVisibility(View.GONE);
        this.fragment.waitLayout.setVisibility(View.VISIBLE);
        this.fragment.loadFinished = false;
        this.fragment.loadPage(NetworkUtils.isNetworkAvailable(this.fragment.getActivity()));
    }
}
