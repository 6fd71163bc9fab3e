/*
 * Closes the dialog when its positive button is pressed, holding the listener that opened it.
 */
package cn.mellelio.ui.fragment;

import cn.mellelio.materialdesign.dialog.ButtonCallback;
import cn.mellelio.materialdesign.dialog.MaterialDialog;

class DismissDialogCallback extends ButtonCallback {

    DismissDialogCallback(StorageDirSelectListener parent) {
        this.parent = parent;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        dialog.dismiss();
    }

    final StorageDirSelectListener parent;
}
