/*
 * Acts as the dismissing button of a dialog: it closes the dialog and does nothing else.
 */
package cn.mellelio.ui.fragment;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    DismissClickListener(CancelCacheClickListener cancelCacheClickListener) {
        this.owner = cancelCacheClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Closing is the only effect. No download state is touched.
        dialog.dismiss();
    }

    final CancelCacheClickListener owner;
}
