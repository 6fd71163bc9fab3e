/*
 * On a click, posts ProgressShowEvent(false) on the default EventBus, then reports
 * "progressUiDismissByClickCloseBtn" through CoreStartup.onEvent with the host activity.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

import cn.bralaro.core.utils.CoreStartup;
import cn.mellelio.ui.adapter.ProgressShowEvent;

import de.greenrobot.event.EventBus;

class ProgressCloseClickListener implements View.OnClickListener {

    final ProgressFragment fragment;

    ProgressCloseClickListener (ProgressFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new ProgressShowEvent(false));
        CoreStartup.onEvent(this.fragment.getActivity(), "progressUiDismissByClickCloseBtn");
    }
}
