/*
 * Applies the auto-hide delay chosen on the settings seek bar, showing it in whole seconds, saving
 * it, and switching auto hide back on in the preference, the checkbox and the colour.
 */
package cn.mellelio.ui.fragment;

import android.widget.SeekBar;

import cn.bralaro.core.prefs.AppPreferences;

class AutoHideSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    AutoHideSeekBarListener(SettingsPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is in milliseconds and is cut by integer division, so 2500 shows "2 sec" while
        // the full 2500 is saved.
        fragment.hideTimeDurationText.setText(progress / 1000 + " sec");
        AppPreferences.setShowDuration(progress);
        // changing the duration turns auto hide back on
        if (!AppPreferences.getBooleanPref("interface_auto_hide", true)) {
            AppPreferences.putBooleanPref("interface_auto_hide", (Boolean)true);
            fragment.interfaceAutoHideCheckbox.setChecked(true);
            fragment.updateHideTimeColor(true);
        }

        return;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        return;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        return;
    }

    final SettingsPlayerFragment fragment;
}
