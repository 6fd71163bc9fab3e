/*
 * Makes the audio order bar VISIBLE only once its slide-in animation finishes; AudioScrollListener
 * checks for that state before hiding the bar again.
 */
package cn.mellelio.ui.fragment;

import android.view.View;
import android.view.animation.Animation;

class SlideInListener implements Animation.AnimationListener {
    final ShareAudioFragment fragment;

    SlideInListener(ShareAudioFragment this0) {
        this.fragment = this0;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.orderLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }
}
