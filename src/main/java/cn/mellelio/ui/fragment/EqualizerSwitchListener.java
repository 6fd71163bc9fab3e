/*
 * Persists the equalizer on/off switch and then asks MusicController to reapply its audio effect
 * settings.
 */
package cn.mellelio.ui.fragment;

import android.widget.CompoundButton;

import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.mediaplayer.audio.MusicController;

class EqualizerSwitchListener implements CompoundButton.OnCheckedChangeListener {

    EqualizerSwitchListener(EqualizerFragment equalizerFragment) {
        this.fragment = equalizerFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Written before applyEffectSettings runs, so anything that call reads from
        // "equalizer_open" already sees the new state.
        AppPreferences.putBooleanPref("equalizer_open", Boolean.valueOf(isChecked));
        MusicController.getInstance().applyEffectSettings();
    }

    final EqualizerFragment fragment;
}
