/*
 * Applies the equalizer preset chosen in a spinner. It saves the preset's name, switches the
 * shared equalizer to that preset, then moves each band's seek bar to the level the preset set.
 * Those setProgress calls fire the band listeners, which write the same levels back to the
 * equalizer.
 */
package cn.mellelio.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.mediaplayer.audio.MusicController;

class PresetSelectedListener implements AdapterView.OnItemSelectedListener {

    PresetSelectedListener(EqualizerFragment equalizerFragment) {
        this.fragment = equalizerFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The names and ids lists are indexed by the same spinner position, so they must stay in
        // the same order. The name, not the index, is stored.
        AppPreferences.putStringPref("presets_pos", MusicController.getInstance().getPresetNames().get(position));
        try {
            MusicController.getInstance().getEqualizer().usePreset(MusicController.getInstance().getPresetIds().get(position).shortValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is outside the try, so a missing equalizer throws here even though usePreset's
        // failure was caught.
        short numberOfBands = MusicController.getInstance().getEqualizer().getNumberOfBands();
        // Inverse of the band listeners' mapping. Example: level -300 with minLevel -1500 gives
        // progress 1200. Only bands 0 to 4 have bars, so extra bands are skipped.
        for (short s = 0; s < numberOfBands; s++) {
            switch (s) {
                case 0:
                    fragment.band60SeekBar.setProgress(MusicController.getInstance().getEqualizer().getBandLevel((short) 0) - fragment.minLevel);
                    break;
                case 1:
                    fragment.band230SeekBar.setProgress(MusicController.getInstance().getEqualizer().getBandLevel((short) 1) - fragment.minLevel);
                    break;
                case 2:
                    fragment.band910SeekBar.setProgress(MusicController.getInstance().getEqualizer().getBandLevel((short) 2) - fragment.minLevel);
                    break;
                case 3:
                    fragment.band3600SeekBar.setProgress(MusicController.getInstance().getEqualizer().getBandLevel((short) 3) - fragment.minLevel);
                    break;
                case 4:
                    fragment.band14000SeekBar.setProgress(MusicController.getInstance().getEqualizer().getBandLevel((short) 4) - fragment.minLevel);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    final EqualizerFragment fragment;
}
