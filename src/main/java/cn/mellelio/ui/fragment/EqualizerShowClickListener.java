/*
 * Hides the equalizer panel when clicked, by posting an EqualizerShowEvent with false on the
 * default EventBus.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

import cn.mellelio.event.EqualizerShowEvent;

class EqualizerShowClickListener implements View.OnClickListener {

    EqualizerShowClickListener(EqualizerFragment equalizerFragment) {
        this.fragment = equalizerFragment;
    }

    @Override
    public void onClick(View v) {
        // The event goes out through the default bus, so any subscriber to EqualizerShowEvent
        // reacts, not only this fragment.
        de.greenrobot.event.EventBus.getDefault().post(new EqualizerShowEvent(false));
    }

    final EqualizerFragment fragment;
}
