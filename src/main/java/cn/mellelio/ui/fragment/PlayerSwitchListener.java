/*
 * Stores the player settings switch state through setOptionalToggle, each time the switch changes.
 */
package cn.mellelio.ui.fragment;

import android.widget.CompoundButton;

import cn.bralaro.core.prefs.AppPreferences;

class PlayerSwitchListener implements CompoundButton.OnCheckedChangeListener {

    PlayerSwitchListener(SettingsPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        AppPreferences.setOptionalToggle(b);

        return;
    }

    final SettingsPlayerFragment fragment;
}
