/*
 * Confirm button listener for the account dialog that starts the Facebook login flow on the
 * fragment, then dismisses the dialog.
 */
package cn.mellelio.ui.fragment;

import android.content.DialogInterface;

class LogoutConfirmListener implements DialogInterface.OnClickListener{
    final AccountFragment fragment;

    LogoutConfirmListener(AccountFragment paramAccountFragment){
        this.fragment=paramAccountFragment;
    }
    public void onClick(DialogInterface paramDialogInterface, int paramInt){
        fragment.startFacebookLogin();
        paramDialogInterface.dismiss();
    }
}
