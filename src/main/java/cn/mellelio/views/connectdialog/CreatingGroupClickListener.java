package cn.mellelio.views.connectdialog;

import android.view.View;

/**
 * "Retry" on the failed creating ring: create the hotspot again.
 */
class CreatingGroupClickListener implements View.OnClickListener {

    final NewMainDialog dialog;

    CreatingGroupClickListener(NewMainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.current_state == NewMainDialog.DIALOG_STATE.CREATE_FAILED) {
            dialog.setState(NewMainDialog.DIALOG_STATE.CREATING);
        }
    }
}
