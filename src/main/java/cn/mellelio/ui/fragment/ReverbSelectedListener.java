/*
 * Applies the reverb preset chosen in a spinner and saves the chosen position.
 */
package cn.mellelio.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.mediaplayer.audio.MusicController;

class ReverbSelectedListener implements AdapterView.OnItemSelectedListener {

    ReverbSelectedListener(EqualizerFragment equalizerFragment) {
        this.fragment = equalizerFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Saved before applying, so the position persists even if setPreset throws.
        AppPreferences.putIntPref("reverb_pos", position);
        try {
            // The spinner position is used directly as the preset number, so the spinner's order
            // must match the preset numbering.
            MusicController.getInstance().getPresetReverb().setPreset((short) position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    final EqualizerFragment fragment;
}
