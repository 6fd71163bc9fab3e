/*
 * Acts as the confirming button of a cancel dialog: it cancels one queued download, identified by
 * its item's tag, and then closes the dialog.
 */
package cn.mellelio.ui.fragment;

import android.content.DialogInterface;

import cn.mellelio.discover.DownloadManager;
import cn.mellelio.ui.download.DiscoverAudioItem;

class CancelDownloadClickListener implements DialogInterface.OnClickListener {

    CancelDownloadClickListener(CancelCacheClickListener cancelCacheClickListener, DiscoverAudioItem discoverAudioItem) {
        this.owner = cancelCacheClickListener;
        this.item = discoverAudioItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // The tag is the key the item was queued under, the title plus extension in
        // DownloadUrlCallback.
        DownloadManager.getInstance().cancelItem(item.tag);
        dialog.dismiss();
    }

    final CancelCacheClickListener owner;
    final DiscoverAudioItem item;
}
