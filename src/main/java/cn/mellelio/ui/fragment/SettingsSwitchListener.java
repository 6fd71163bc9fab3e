/*
 * Saves the show-hidden-files preference whenever the settings switch changes.
 */
package cn.mellelio.ui.fragment;

import android.widget.CompoundButton;

import cn.bralaro.core.prefs.AppPreferences;

class SettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {

    SettingsSwitchListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        AppPreferences.setShowHiddenFile(b);

        return;
    }

    final SettingsFragment fragment;
}
