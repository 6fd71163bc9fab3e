/*
 * Applies the virtualizer seek bar's progress as the shared virtualizer strength and stores the
 * progress in app preferences.
 */
package cn.mellelio.ui.fragment;

import android.widget.SeekBar;

import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.mediaplayer.audio.MusicController;

class VirtualizerSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    VirtualizerSeekBarListener(EqualizerFragment equalizerFragment) {
        this.fragment = equalizerFragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            // Progress is used unscaled, as a short. A failure is printed and ignored.
            MusicController.getInstance().getVirtualizer().setStrength((short) progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits outside the try, so the position is stored even when setting the strength
        // failed.
        AppPreferences.putIntPref("virtuzlizer_index", progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    final EqualizerFragment fragment;
}
