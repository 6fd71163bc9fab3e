/*
 * Saves the show-.nomedia-files preference whenever the settings switch changes.
 */
package cn.mellelio.ui.fragment;

import android.widget.CompoundButton;

import cn.bralaro.core.prefs.AppPreferences;

class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener {

    SettingsToggleListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        AppPreferences.setShowNomediaFile(b);

        return;
    }

    final SettingsFragment fragment;
}
