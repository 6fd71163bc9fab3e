/*
 * Handles a choice in the format dialog: the clicked index picks a FmtStreamMap from the list the
 * dialog was built from, and resolveDownloadUrl gets it with a YoutubeDownloadSubscriber that
 * queues the download. The list order must match the dialog's item order.
 */
package cn.mellelio.ui;

import android.content.DialogInterface;

import java.util.List;

import cn.mellelio.ui.downloadyoutube.core.format.FmtStreamMap;
import cn.mellelio.ui.downloadyoutube.core.YoutubeCore;

class YoutubeFormatChooserListener implements DialogInterface.OnClickListener {
    final Youtube youtube;
    /**
     * Raw list whose entries are cast to FmtStreamMap when picked.
     */
    final List formats;

    YoutubeFormatChooserListener(Youtube youtubeActivity, List list) {
        this.youtube = youtubeActivity;
        this.formats = list;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        FmtStreamMap fmtStreamMap = (FmtStreamMap) this.formats.get(i);
        YoutubeCore.resolveDownloadUrl(fmtStreamMap, new YoutubeDownloadSubscriber(this, fmtStreamMap));
    }
}
