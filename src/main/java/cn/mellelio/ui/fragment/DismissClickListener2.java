/*
 * Dialog click listener that only closes the dialog, whichever button index it receives.
 */
package cn.mellelio.ui.fragment;

import android.content.DialogInterface;

class DismissClickListener2 implements DialogInterface.OnClickListener {
    final CacheItemClickListener host;

    DismissClickListener2(CacheItemClickListener this1) {
        this.host = this1;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
