/*
 * Sets the given view to GONE when its animation finishes. The start and repeat callbacks do
 * nothing.
 */
package cn.mellelio.ui.fragment;

import android.view.View;
import android.view.animation.Animation;

class HideOnAnimationEndListener implements Animation.AnimationListener {
    final AccountDataFragment fragment;
    final View view;

    HideOnAnimationEndListener(AccountDataFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation paramAnimation) {
        // GONE also frees the view's layout space, unlike INVISIBLE.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation paramAnimation) {

    }

    @Override
    public void onAnimationStart(Animation paramAnimation) {

    }
}
