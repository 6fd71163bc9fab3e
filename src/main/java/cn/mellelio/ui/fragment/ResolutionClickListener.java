/*
 * Handles the choice of a stream format in the resolution dialog. It starts resolving that
 * format's download URL and passes the result to a DownloadUrlCallback.
 */
package cn.mellelio.ui.fragment;

import android.content.DialogInterface;

import java.util.List;

import cn.mellelio.ui.downloadyoutube.core.YoutubeCore;
import cn.mellelio.ui.downloadyoutube.core.format.FmtStreamMap;

class ResolutionClickListener implements DialogInterface.OnClickListener {

    ResolutionClickListener(DiscoverYoutubeFragment discoverYoutubeFragment, List list) {
        this.fragment = discoverYoutubeFragment;
        this.items = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which index selects from the list the dialog was built from, so both must be in the
        // same order.
        FmtStreamMap fmtStreamMap = (FmtStreamMap) items.get(which);
        // The format is passed twice, once to resolve and once so the callback can name the task.
        YoutubeCore.resolveDownloadUrl(fmtStreamMap, new DownloadUrlCallback(this, fmtStreamMap));
    }

    final DiscoverYoutubeFragment fragment;
    final List items;
}
