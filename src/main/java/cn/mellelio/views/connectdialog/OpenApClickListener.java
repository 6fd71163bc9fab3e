package cn.mellelio.views.connectdialog;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Android 7+: the hotspot must be switched on by hand, so the wireless settings are opened. The
 * dialog goes when the hotspot is reported on (CreateApEvent type 4).
 */
class OpenApClickListener implements View.OnClickListener {

    final NewMainDialog dialog;

    OpenApClickListener(NewMainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.mActivity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
