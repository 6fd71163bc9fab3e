/*
 * Confirmation callback for deletion: a positive click first dismisses the dialog and then starts
 * the fragment's delete thread. Other buttons keep ButtonCallback's default behaviour.
 */
package cn.mellelio.ui.fragment;

import cn.mellelio.materialdesign.dialog.ButtonCallback;
import cn.mellelio.materialdesign.dialog.MaterialDialog;

class ShareBaseDialogCallback extends ButtonCallback {
    final ShareBaseFragment fragment;

    ShareBaseDialogCallback(ShareBaseFragment this0) {
        this.fragment = this0;
    }

    @Override
    public void onPositive(MaterialDialog dlg) {
        super.onPositive(dlg);
        dlg.dismiss();
        fragment.startDeleteThread();
    }


}
