/*
 * Routes a click on the player's back control to the activity's onBackPressed, so it behaves like
 * the system back key.
 */
package cn.mellelio.ui;

import android.view.View;

class MusicBackClickListener implements View.OnClickListener {
    final MusicPlayerActivity activity;

    MusicBackClickListener(MusicPlayerActivity musicPlayerActivity) {
        activity = musicPlayerActivity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
