/*
 * Only the end of the card's out-animation does anything, and it hides the card.
 */
package cn.mellelio.views.connectdialog;

import android.view.View;
import android.view.animation.Animation;

/**
 * The "send this app" card has shrunk away: it is hidden.
 */
class SendDialogOutAnimListener implements Animation.AnimationListener {

    final NewMainDialog dialog;

    SendDialogOutAnimListener(NewMainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE hides the card but keeps its space in the layout, unlike GONE.
        dialog.send_bralaro_dialog.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
