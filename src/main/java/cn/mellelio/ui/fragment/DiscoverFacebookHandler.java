/*
 * Handler that dispatches each message normally and then calls stopPolling on the discover
 * fragment, so handling any message also ends that fragment's polling.
 */
package cn.mellelio.ui.fragment;

import android.os.Handler;
import android.os.Message;

class DiscoverFacebookHandler extends Handler {
    final DiscoverFacebookFragment discoverFacebookFragment;

    DiscoverFacebookHandler( DiscoverFacebookFragment discoverFacebookFragment) {
        this.discoverFacebookFragment = discoverFacebookFragment;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        discoverFacebookFragment.stopPolling();
    }
}
