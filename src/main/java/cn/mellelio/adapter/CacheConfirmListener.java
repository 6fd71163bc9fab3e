/*
 * Positive button of the mobile-data cache prompt. It starts caching the item captured when the
 * dialog was built, using the adapter and holder of the CacheClickListener that opened it, and
 * then dismisses the dialog.
 */
package cn.mellelio.adapter;

import android.content.DialogInterface;

import cn.mellelio.ui.download.DiscoverAudioItem;

class CacheConfirmListener implements DialogInterface.OnClickListener {
    final CacheClickListener parent;
    final DiscoverAudioItem music;

    CacheConfirmListener(CacheClickListener parent, DiscoverAudioItem music) {
        this.parent = parent;
        this.music = music;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        parent.adapter.cacheMusic(music, parent.holder);
        dialogInterface.dismiss();
    }
}
