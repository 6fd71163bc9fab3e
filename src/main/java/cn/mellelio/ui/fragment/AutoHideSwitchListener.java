/*
 * Saves the auto-hide switch state under "interface_auto_hide" and recolours the fragment's
 * hide-time views to match.
 */
package cn.mellelio.ui.fragment;

import android.widget.CompoundButton;

import cn.bralaro.core.prefs.AppPreferences;

class AutoHideSwitchListener implements CompoundButton.OnCheckedChangeListener {

    AutoHideSwitchListener(SettingsPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        AppPreferences.putBooleanPref("interface_auto_hide", (Boolean)b);
        fragment.updateHideTimeColor(b);

        return;
    }

    final SettingsPlayerFragment fragment;
}
