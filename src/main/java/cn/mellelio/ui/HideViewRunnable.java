/*
 * When run, hides the activity's equalizer container. INVISIBLE keeps the view's layout space,
 * unlike GONE.
 */
package cn.mellelio.ui;

import android.view.View;

class HideViewRunnable implements Runnable {
    final MusicPlayerActivity activity;

    HideViewRunnable(MusicPlayerActivity activity){
        this.activity=activity;
    }
    @Override
    public void run() {
        activity.equalizerContainer.setVisibility(View.INVISIBLE);
    }

}
