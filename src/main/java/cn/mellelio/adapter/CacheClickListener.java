/*
 * Handles a tap on a discover row's download area. Nothing happens unless the m_can_down
 * preference is true, and without a network a toast is shown. Otherwise the item is found from the
 * holder's position at tap time, and its status chooses the outcome. Waiting and downloading are
 * ignored and a finished item is checked on disk. Any other status either starts caching at once
 * or, on mobile data with the cache-on-wifi preference set, first asks through a dialog.
 */
package cn.mellelio.adapter;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.utils.SdCardFileUtils;
import cn.bralaro.core.utils.ToastUtils;
import cn.mellelio.XPlayerApplication;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.utils.AppHelper;

import in.xplayer.android.R;

import java.io.File;

class CacheClickListener implements View.OnClickListener {
    final DiscoverMusicAdapter adapter;
    final CommonViewHolder holder;

    CacheClickListener(DiscoverMusicAdapter adapter, CommonViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        boolean isDownloadable = AppPreferences.getBooleanPref("m_can_down", false);
        if (isDownloadable) {
            if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
                ToastUtils.show(R.string.no_network);
            } else {
                // The position is read when the row is tapped, not when the listener was made.
                // This listener is bound once per holder, and the holder is reused for other
                // items.
                int position = adapter.getDataPosition(holder);
                DiscoverAudioItem music = (DiscoverAudioItem) adapter.getData().get(position);
                int status = music.getStatus();
                // nothing to do while waiting or downloading
                if (status != 0 && status != 1) {
                    if (status == 2) {
                        File file = new File(music.filePath);
                        // A finished item counts as present only if its file exists and is longer
                        // than 10 bytes. Otherwise its file is deleted, its entry is dropped from
                        // mediaEntriesById and its status is reset to -1, so the next tap starts a
                        // new download.
                        if (file.exists() && file.length() > 10) {
                            ToastUtils.show(R.string.discover_item_has_cached);
                        } else {
                            SdCardFileUtils.deleteFile(file, true);
                            XPlayerApplication.mediaEntriesById.remove(music.musicId);
                            ToastUtils.show(R.string.file_not_found);
                            music.setStatus(-1);
                            holder.setVisible(R.id.music_download_finished, false);
                        }

                    } else if (AppHelper.isMobileConnected(AppContext.getContext()) && AppPreferences.isCacheOnWifi()) {
                        AlertDialog dialog = new AlertDialog.Builder(adapter.activity)
                                .setMessage(R.string.cache_on_mobile_data_tips)
                                .setNegativeButton(R.string.dlg_cancel, new CacheCancelListener(this))
                                .setPositiveButton(R.string.dlg_cache, new CacheConfirmListener(this, music))
                                .create();
                        // Back and outside taps cannot dismiss the dialog, so one of its two
                        // buttons decides. The buttons exist only after show, which is why they
                        // are recolored afterwards.
                        dialog.setCancelable(false);
                        dialog.show();
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(adapter.activity.getResources().getColor(R.color.colorPrimary));
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(adapter.activity.getResources().getColor(R.color.colorPrimary));
                    } else {
                        adapter.cacheMusic(music, holder);
                    }
                }
            }
        }
    }
}
