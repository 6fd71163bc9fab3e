/*
 * Click listener that asks for the discover progress view by posting
 * DiscoverProgressShowEvent(true) on the default EventBus; it reads nothing from the fragment it
 * holds.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

import cn.mellelio.ui.adapter.DiscoverProgressShowEvent;

class DiscoverProgressClickListener implements View.OnClickListener {
    final DiscoverFragment discoverFragment;

    DiscoverProgressClickListener( DiscoverFragment discoverFragment) {
        this.discoverFragment = discoverFragment;
    }

    @Override
    public void onClick(View v) {
        de.greenrobot.event.EventBus.getDefault().post(new DiscoverProgressShowEvent(true));
    }
}
