/*
 * Applies the choice picked in the pixel format dialog to preferences and to the label.
 */
package cn.mellelio.ui.fragment;

import android.content.DialogInterface;

import cn.bralaro.core.prefs.AppPreferences;

class PlayerChoiceClickListener implements DialogInterface.OnClickListener {

    PlayerChoiceClickListener(SettingsPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The index reads both parallel arrays, which must have the same order and length: the
        // value is saved and the entry text is saved and shown.
        AppPreferences.setTextSetting(fragment.pixelFormatValues[which]);
        AppPreferences.setSelectModeValue(fragment.pixelFormatEntries[which]);
        fragment.pixelFormatSelect.setText(fragment.pixelFormatEntries[which]);
        dialog.dismiss();

        return;
    }

    final SettingsPlayerFragment fragment;
}
