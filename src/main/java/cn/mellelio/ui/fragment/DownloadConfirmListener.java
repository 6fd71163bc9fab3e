/*
 * Positive-button handler for the mobile-data prompt: it starts the download through the parent's
 * adapter and holder, using the item captured when the prompt was built, then closes the dialog.
 */
package cn.mellelio.ui.fragment;

import android.content.DialogInterface;

import cn.mellelio.ui.download.DiscoverAudioItem;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
	final DownloadClickListener parent;
	final DiscoverAudioItem item;

	DownloadConfirmListener(DownloadClickListener parent, DiscoverAudioItem item) {
		this.parent = parent;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.adapter.fragment.downloadMusic(item, parent.holder);
		dialog.dismiss();
	}
}
