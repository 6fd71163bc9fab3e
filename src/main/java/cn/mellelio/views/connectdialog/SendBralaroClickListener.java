package cn.mellelio.views.connectdialog;

import android.view.View;

/**
 * The "send this app" card's button closes the card.
 */
class SendBralaroClickListener implements View.OnClickListener {

    final NewMainDialog dialog;

    SendBralaroClickListener(NewMainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.sendXenderdialogAnimOut();
    }
}
