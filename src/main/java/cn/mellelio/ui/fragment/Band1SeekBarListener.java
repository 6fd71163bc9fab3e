/*
 * Forwards drags of the second equalizer band's seek bar to the shared MusicController equalizer,
 * turning the bar's zero-based progress into a band level by adding the fragment's minLevel.
 */
package cn.mellelio.ui.fragment;

import android.widget.SeekBar;

import cn.mellelio.mediaplayer.audio.MusicController;

class Band1SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    Band1SeekBarListener(EqualizerFragment equalizerFragment) {
        this.fragment = equalizerFragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            // This also runs when PresetSelectedListener calls setProgress, so the level is
            // written back here. Example: minLevel -1500 and progress 1500 give level 0. Any
            // exception is printed and swallowed, so the bar keeps moving.
            MusicController.getInstance().getEqualizer().setBandLevel((short) 1, (short) (fragment.minLevel + progress));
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
