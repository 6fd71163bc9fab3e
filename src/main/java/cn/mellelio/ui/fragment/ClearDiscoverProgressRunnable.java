/*
 * Runnable that acts only when the discover fragment's cache tab reports a center count of zero:
 * it then disables and hides that tab and posts a ClearDiscoverProgressUiEvent on the default
 * EventBus, and with any other count it does nothing.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

import cn.mellelio.ui.adapter.ClearDiscoverProgressUiEvent;

class ClearDiscoverProgressRunnable implements Runnable {
    final DiscoverFragment discoverFragment;

    ClearDiscoverProgressRunnable( DiscoverFragment discoverFragment) {
        this.discoverFragment = discoverFragment;
    }

    @Override
    public void run() {
        if (discoverFragment.cacheTab.getCenterCount() == 0) {
            discoverFragment.cacheTab.setEnabled(false);
            discoverFragment.cacheTab.setVisibility(View.INVISIBLE);
            de.greenrobot.event.EventBus.getDefault().post(new ClearDiscoverProgressUiEvent());
        }
    }
}
