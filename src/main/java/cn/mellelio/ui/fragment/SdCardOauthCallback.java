/*
 * When the SD card access dialog is confirmed, opens the system folder picker from the fragment's
 * activity so the user can grant tree access.
 */
package cn.mellelio.ui.fragment;

import cn.mellelio.materialdesign.dialog.ButtonCallback;
import cn.mellelio.materialdesign.dialog.MaterialDialog;
import cn.mellelio.utils.AppHelper;

class SdCardOauthCallback extends ButtonCallback {

    SdCardOauthCallback(StorageDirSelectListener parent) {
        this.parent = parent;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        AppHelper.
                openDocumentTree(parent.fragment.getActivity());
    }

    final StorageDirSelectListener parent;
}
