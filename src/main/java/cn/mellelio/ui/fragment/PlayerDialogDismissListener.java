/*
 * Closes the player settings dialog on a button click, and changes no setting.
 */
package cn.mellelio.ui.fragment;

import android.content.DialogInterface;

class PlayerDialogDismissListener implements DialogInterface.OnClickListener {

    PlayerDialogDismissListener(SettingsPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        return;
    }

    final SettingsPlayerFragment fragment;
}
