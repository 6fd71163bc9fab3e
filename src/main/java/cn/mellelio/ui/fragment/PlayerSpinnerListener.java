/*
 * Saves the spinner's selected position as the video decoding preference.
 */
package cn.mellelio.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.bralaro.core.prefs.AppPreferences;

class PlayerSpinnerListener implements AdapterView.OnItemSelectedListener {

    PlayerSpinnerListener(SettingsPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The raw position is stored, so the spinner order sets the saved value.
        AppPreferences.setVideoSoftEnable(position);
        return;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        return;
    }

    final SettingsPlayerFragment fragment;
}
