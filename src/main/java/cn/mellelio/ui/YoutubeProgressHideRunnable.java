/*
 * When Youtube's historyPrompt has a center count of zero, this disables it, hides it while
 * keeping its layout space, and posts ClearDiscoverProgressUiEvent so subscribers clear the
 * progress UI; any other count leaves everything as it is.
 */
package cn.mellelio.ui;

import android.view.View;

import cn.mellelio.ui.adapter.ClearDiscoverProgressUiEvent;

class YoutubeProgressHideRunnable implements Runnable {
    final Youtube youtube;

    YoutubeProgressHideRunnable(Youtube youtubeActivity) {
        this.youtube = youtubeActivity;
    }

    public void run() {
        if (youtube.historyPrompt.getCenterCount() == 0) {
            youtube.historyPrompt.setEnabled(false);
            youtube.historyPrompt.setVisibility(View.INVISIBLE);
            de.greenrobot.event.EventBus.getDefault().post(new ClearDiscoverProgressUiEvent());
        }
    }
}
