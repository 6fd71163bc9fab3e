package cn.mellelio.adapter;

import android.content.DialogInterface;

class CacheCancelListener implements DialogInterface.OnClickListener {
    final CacheClickListener parent;

    CacheCancelListener(CacheClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Negative button of the mobile-data cache prompt. It only dismisses the dialog, so no
        // download starts.
        dialogInterface.dismiss();
    }
}
