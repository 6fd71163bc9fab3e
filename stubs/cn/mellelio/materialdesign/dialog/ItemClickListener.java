// Stands in for afollestad material-dialogs 0.x (MaterialDialog.ListCallback), carried renamed.
package cn.mellelio.materialdesign.dialog;

import android.view.View;

/** Called when a row of the dialog's list is clicked. */
public interface ItemClickListener {
    void onItemClick(MaterialDialog dialog, View view, int position, CharSequence text);
}
