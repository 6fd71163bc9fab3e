/*
 * Saves the picked screen orientation and shows its label.
 */
package cn.mellelio.ui.fragment;

import android.content.DialogInterface;

import cn.bralaro.core.prefs.AppPreferences;

class PlayerOptionClickListener implements DialogInterface.OnClickListener {

    PlayerOptionClickListener(SettingsPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The list index itself is stored, so it must match the order of orientationEntries.
        AppPreferences.setVideoOrientation(which);
        fragment.videoScreenOrientationSelect.setText(fragment.orientationEntries[which]);
        dialog.dismiss();

        return;
    }

    final SettingsPlayerFragment fragment;
}
