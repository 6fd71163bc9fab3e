package cn.mellelio.views.connectdialog;

import android.view.View;

/**
 * The joined side stops waiting for the sender: the dialog moves to CONNECT_SUCCESS.
 */
class ReceiveWaitClickListener implements View.OnClickListener {

    final NewMainDialog dialog;

    ReceiveWaitClickListener(NewMainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.setReceiveWaitLayoutDisplay(false);
    }
}
