/*
 * Each click posts a new RefreshMediaFileEvent on the default EventBus; the registered subscribers
 * carry out the refresh.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

import cn.mellelio.event.RefreshMediaFileEvent;

import de.greenrobot.event.EventBus;

class RefreshMediaClickListener implements View.OnClickListener {

    final PlayFragment fragment;

    RefreshMediaClickListener (PlayFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new RefreshMediaFileEvent());
    }
}
