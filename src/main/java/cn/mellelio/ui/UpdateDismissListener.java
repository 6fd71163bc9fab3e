/*
 * Dialog button handler that saves the current time in milliseconds as "update_time" in
 * AppPreferences and then dismisses the dialog, whatever button index it gets.
 */
package cn.mellelio.ui;

import android.content.DialogInterface;

import cn.bralaro.core.prefs.AppPreferences;

class UpdateDismissListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    UpdateDismissListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        AppPreferences.putLongPref("update_time", System.currentTimeMillis());
        dialogInterface.dismiss();
    }
}
