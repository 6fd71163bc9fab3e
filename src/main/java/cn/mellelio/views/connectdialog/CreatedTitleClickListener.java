package cn.mellelio.views.connectdialog;

import android.view.View;

/**
 * The "friend has no app?" link of a created hotspot opens the "send this app" card.
 */
class CreatedTitleClickListener implements View.OnClickListener {

    final NewMainDialog dialog;

    CreatedTitleClickListener(NewMainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.showSendBralaroDialog();
    }
}
