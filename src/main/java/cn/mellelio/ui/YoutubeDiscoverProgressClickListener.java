/*
 * On click, posts DiscoverProgressShowEvent(true) on the default EventBus so subscribers show
 * download progress; the Youtube reference is unused.
 */
package cn.mellelio.ui;

import android.view.View;

import cn.mellelio.ui.adapter.DiscoverProgressShowEvent;

class YoutubeDiscoverProgressClickListener implements View.OnClickListener {
    final Youtube youtube;

    YoutubeDiscoverProgressClickListener(Youtube youtubeActivity) {
        this.youtube = youtubeActivity;
    }

    public void onClick(View view) {
        de.greenrobot.event.EventBus.getDefault().post(new DiscoverProgressShowEvent(true));
    }
}
