/*
 * Hides the player toolbar once the fade-out started by HideOverlayHandler ends; start and repeat
 * events are ignored.
 */
package cn.mellelio.ui;

import android.view.View;
import android.view.animation.Animation;

class FadeOutListener implements Animation.AnimationListener {

    final HideOverlayHandler handler;

    FadeOutListener(HideOverlayHandler handler){
        this.handler = handler;
    }

    public void onAnimationStart(Animation animation) {
    }

    /**
     * GONE is set only at the end, so the 300 ms fade stays visible before the toolbar leaves the
     * layout.
     */
    public void onAnimationEnd(Animation animation) {
        this.handler.activity.toolbar.setVisibility(View.GONE);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
