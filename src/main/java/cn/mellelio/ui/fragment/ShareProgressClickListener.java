/*
 * Click handler that posts ProgressShowEvent(true) on the default EventBus, leaving the response
 * to that event's subscribers.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

import cn.mellelio.ui.adapter.ProgressShowEvent;

import de.greenrobot.event.EventBus;

class ShareProgressClickListener implements View.OnClickListener {
    final ShareFragment fragment;

    ShareProgressClickListener(ShareFragment this0) {
        this.fragment = this0;
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new ProgressShowEvent(true));
    }
}
