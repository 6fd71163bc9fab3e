/*
 * Join-AP button handler: it first clears any current selection by posting CancelSelectedEvent,
 * then posts the join-AP event through the fragment, then records a "joinAp" analytics event.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

import cn.bralaro.core.AppContext;
import cn.mellelio.statistics.EventTracker;
import cn.mellelio.ui.adapter.CancelSelectedEvent;

import de.greenrobot.event.EventBus;

class ShareJoinApClickListener implements View.OnClickListener {
    final ShareFragment fragment;

    ShareJoinApClickListener(ShareFragment this0) {
        this.fragment = this0;
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new CancelSelectedEvent());
        fragment.postJoinApEvent();
        EventTracker.recordEvent(AppContext.getContext(), "joinAp");
    }
}
