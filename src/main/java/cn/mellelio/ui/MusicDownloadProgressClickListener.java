/*
 * On click, posts DiscoverProgressShowEvent(true) on the default EventBus so subscribers show the
 * download progress view; the stored activity is not read.
 */
package cn.mellelio.ui;

import android.view.View;

import cn.mellelio.ui.adapter.DiscoverProgressShowEvent;

class MusicDownloadProgressClickListener implements View.OnClickListener {
    final MusicDownloadActivity activity;

    MusicDownloadProgressClickListener(MusicDownloadActivity youtubeActivity) {
        this.activity = youtubeActivity;
    }

    public void onClick(View view) {
        de.greenrobot.event.EventBus.getDefault().post(new DiscoverProgressShowEvent(true));
    }
}
