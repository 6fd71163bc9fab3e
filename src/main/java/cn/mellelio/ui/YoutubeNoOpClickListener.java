/*
 * Click listener for Youtube views that ignores every click.
 */
package cn.mellelio.ui;

import android.view.View;

class YoutubeNoOpClickListener implements View.OnClickListener {
    final Youtube youtube;

    YoutubeNoOpClickListener(Youtube youtubeActivity) {
        this.youtube = youtubeActivity;
    }

    public void onClick(View view) {
    }
}
