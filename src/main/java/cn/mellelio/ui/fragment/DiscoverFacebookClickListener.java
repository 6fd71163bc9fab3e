/*
 * Retry click handler for the Facebook discover page. It hides the unavailable view, shows the
 * waiting view, clears the started flag and reloads the home page for the current network state.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

import cn.bralaro.core.ap.utils.NetworkUtils;

class DiscoverFacebookClickListener implements View.OnClickListener{
    final DiscoverFacebookFragment fragment;
    DiscoverFacebookClickListener(DiscoverFacebookFragment paramDiscoverFacebookFragment){
        this.fragment = paramDiscoverFacebookFragment;
    }
    public void onClick(View paramView){
        fragment.unavailableLayout.setVisibility(View.GONE);
        fragment.waitLayout.setVisibility(View.VISIBLE);
        fragment.started = false;
        fragment.reloadHome(NetworkUtils.getNetworkState(fragment.getActivity()));
    }

}
