/*
 * Saves the cache-on-Wi-Fi preference whenever the settings checkbox changes.
 */
package cn.mellelio.ui.fragment;

import android.widget.CompoundButton;

import cn.bralaro.core.prefs.AppPreferences;

class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {

    SettingsCheckListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        AppPreferences.setCacheOnWifi(b);

        return;
    }

    final SettingsFragment fragment;
}
