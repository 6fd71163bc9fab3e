/*
 * BACK on the dialog is consumed, so the dialog does not close on its own. A release of BACK
 * closes the dialog, stops the hotspot and marks a creation that is still running as failed.
 */
package cn.mellelio.views.connectdialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * BACK on the Android 7+ "turn the hotspot on yourself" dialog gives up the creation.
 */
class NougatDialogKeyListener implements DialogInterface.OnKeyListener {

    final NewMainDialog dialog;

    NougatDialogKeyListener(NewMainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            // Other keys return false and keep their default handling.
            return false;
        }
        // Both the press and the release arrive here; acting only on the release runs the steps
        // once per press.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismissNougatOpenApDlg();
            dialog.apManager.closeAp();
            if (dialog.current_state == NewMainDialog.DIALOG_STATE.CREATING) {
                dialog.setState(NewMainDialog.DIALOG_STATE.CREATE_FAILED);
            }
        }
        return true;
    }
}
