/*
 * Dialog button listener that only dismisses the dialog; the fragment it holds is not touched.
 */
package cn.mellelio.ui.fragment;

import android.content.DialogInterface;

class DialogDismissListener2 implements DialogInterface.OnClickListener{
    final AccountFragment fragment;

    DialogDismissListener2(AccountFragment paramAccountFragment){
        this.fragment = paramAccountFragment;
    }
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
