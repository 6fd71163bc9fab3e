/*
 * When MusicDownloadActivity's historyPrompt has a center count of zero, this disables it, hides
 * it while keeping its layout space, and posts ClearDiscoverProgressUiEvent so subscribers clear
 * the progress UI; with any other count it changes nothing.
 */
package cn.mellelio.ui;

import android.view.View;

import cn.mellelio.ui.adapter.ClearDiscoverProgressUiEvent;

class MusicDownloadClearProgressRunnable implements Runnable {
    final MusicDownloadActivity activity;

    MusicDownloadClearProgressRunnable(MusicDownloadActivity youtubeActivity) {
        this.activity = youtubeActivity;
    }

    public void run() {
        if (this.activity.historyPrompt.getCenterCount() == 0) {
            this.activity.historyPrompt.setEnabled(false);
            this.activity.historyPrompt.setVisibility(View.INVISIBLE);
            de.greenrobot.event.EventBus.getDefault().post(new ClearDiscoverProgressUiEvent());
        }
    }
}
