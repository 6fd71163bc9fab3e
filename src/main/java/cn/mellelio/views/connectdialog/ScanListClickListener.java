package cn.mellelio.views.connectdialog;

import cn.bralaro.core.ap.ApItem;
import cn.bralaro.core.ap.ApUtils;
import cn.bralaro.core.prefs.AppPreferences;

/**
 * A found phone was tapped: the scan stops and the dialog is JOINING while the avatar moves to
 * the centre; then its hotspot is joined, with the app's hotspot password when it is encrypted.
 */
class ScanListClickListener implements ScanResultItemView.ClickListener {

    final NewMainDialog dialog;

    ScanListClickListener(NewMainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeAnimation() {
        dialog.stopScanAp();
        dialog.setState(NewMainDialog.DIALOG_STATE.JOINING);
    }

    @Override
    public void afterAnimation(ApItem item) {
        dialog.connectItem = item;
        boolean open = "open".equals(ApUtils.getSecurityType(item.getCapabilities()));
        dialog.doJoinAp(item, open ? null : AppPreferences.getPwdContent());
    }
}
