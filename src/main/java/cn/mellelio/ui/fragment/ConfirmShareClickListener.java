package cn.mellelio.ui.fragment;

import android.content.DialogInterface;

class ConfirmShareClickListener implements DialogInterface.OnClickListener {
    final CacheItemClickListener outer;
    final cn.mellelio.ui.download.DiscoverAudioItem item;

    ConfirmShareClickListener(CacheItemClickListener this1, cn.mellelio.ui.download.DiscoverAudioItem discoverAudioItem) {
        this.outer = this1;
        this.item = discoverAudioItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Starts the item's download through the fragment before closing the dialog. The button
        // index is ignored.
        outer.adapter.fragment.downloadFavorite(item);

        dialog.dismiss();
    }
}
