/*
 * Forwards drags of the fifth equalizer band's seek bar, index 4, to the shared MusicController
 * equalizer, turning the bar's zero-based progress into a band level by adding the fragment's
 * minLevel.
 */
package cn.mellelio.ui.fragment;

import android.widget.SeekBar;

import cn.mellelio.mediaplayer.audio.MusicController;

class Band4SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    Band4SeekBarListener(EqualizerFragment equalizerFragment) {
        this.fragment = equalizerFragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            // This also runs when PresetSelectedListener calls setProgress, so the level is
            // written back here. Example: minLevel -1200 and progress 2400 give level 1200. Any
            // exception is printed and swallowed, so the bar keeps moving.
            MusicController.getInstance().getEqualizer().setBandLevel((short) 4, (short) (fragment.minLevel + progress));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    final EqualizerFragment fragment;
}
