package cn.mellelio.views.connectdialog;

import android.view.animation.Animation;

/**
 * The "send this app" card's grow-in; the card is already visible, so nothing is left to do.
 */
class SendDialogInAnimListener implements Animation.AnimationListener {

    final NewMainDialog dialog;

    SendDialogInAnimListener(NewMainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
