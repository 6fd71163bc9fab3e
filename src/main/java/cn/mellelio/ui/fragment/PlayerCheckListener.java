/*
 * Stores the player settings checkbox state through setPrimaryToggle, each time the box changes.
 */
package cn.mellelio.ui.fragment;

import android.widget.CompoundButton;

import cn.bralaro.core.prefs.AppPreferences;

class PlayerCheckListener implements CompoundButton.OnCheckedChangeListener {

    PlayerCheckListener(SettingsPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        AppPreferences.setPrimaryToggle(b);

        return;
    }

    final SettingsPlayerFragment fragment;
}
