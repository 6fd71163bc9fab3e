/*
 * Click listener that posts DiscoverProgressShowEvent(false) to the default EventBus and does
 * nothing else. Its subscribers decide what happens next.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

import cn.mellelio.ui.adapter.DiscoverProgressShowEvent;

import de.greenrobot.event.EventBus;

class ProgressShowClickListener implements View.OnClickListener {
    final DiscoverProgressFragment fragment;

    ProgressShowClickListener(DiscoverProgressFragment cls) {
        this.fragment = cls;
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new DiscoverProgressShowEvent(false));
    }
}
