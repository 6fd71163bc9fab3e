package cn.mellelio.views.connectdialog;

import android.view.View;

/**
 * "Retry" on the scan wheel after a scan found nobody or a join failed: scan again.
 */
class SearchGroupClickListener implements View.OnClickListener {

    final NewMainDialog dialog;

    SearchGroupClickListener(NewMainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.current_state == NewMainDialog.DIALOG_STATE.SCAN_STOPPED
                || dialog.current_state == NewMainDialog.DIALOG_STATE.JOIN_FAILED) {
            dialog.setState(NewMainDialog.DIALOG_STATE.SCANNING);
        }
    }
}
