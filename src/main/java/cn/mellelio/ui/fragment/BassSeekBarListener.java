/*
 * Applies the bass seek bar's progress as the shared bass boost strength and records that progress
 * in app preferences, so the chosen position can be stored across sessions.
 */
package cn.mellelio.ui.fragment;

import android.widget.SeekBar;

import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.mediaplayer.audio.MusicController;

class BassSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    BassSeekBarListener(EqualizerFragment equalizerFragment) {
        this.fragment = equalizerFragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            // The progress is used directly as the strength, cast to short. A failure is printed
            // and ignored.
            MusicController.getInstance().getBassBoost().setStrength((short) progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits outside the try, so the position is saved even when setting the strength
        // threw.
        AppPreferences.putIntPref("bass_boot_pos", progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    final EqualizerFragment fragment;
}
