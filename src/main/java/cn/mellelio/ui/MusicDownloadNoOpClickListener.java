/*
 * Click listener for MusicDownloadActivity whose onClick does nothing, so clicks on its view have
 * no effect.
 */
package cn.mellelio.ui;

import android.view.View;

class MusicDownloadNoOpClickListener implements View.OnClickListener {
    final MusicDownloadActivity activity;

    MusicDownloadNoOpClickListener(MusicDownloadActivity youtubeActivity) {
        this.activity = youtubeActivity;
    }

    public void onClick(View view) {
    }
}
