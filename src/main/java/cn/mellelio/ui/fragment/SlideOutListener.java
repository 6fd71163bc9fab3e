/*
 * When the audio order bar's slide-out animation ends, sets it GONE, the state AudioScrollListener
 * checks before showing it. It also makes the music, artist, album and directory tab layouts
 * clickable again.
 */
package cn.mellelio.ui.fragment;

import android.view.View;
import android.view.animation.Animation;

class SlideOutListener implements Animation.AnimationListener {
    final ShareAudioFragment fragment;

    SlideOutListener(ShareAudioFragment this0) {
        this.fragment = this0;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.orderLayout.setVisibility(View.GONE);
        fragment.musicLayout.setClickable(true);
        fragment.artistLayout.setClickable(true);
        fragment.albumLayout.setClickable(true);
        fragment.dirLayout.setClickable(true);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }
}
