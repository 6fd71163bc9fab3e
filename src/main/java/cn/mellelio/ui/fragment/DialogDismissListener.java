/*
 * Negative-button handler for the mobile-data caching prompt; it only closes the dialog, so
 * nothing is downloaded.
 */
package cn.mellelio.ui.fragment;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final DownloadClickListener parent;

	DialogDismissListener(DownloadClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
