package cn.mellelio.views.connectdialog;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * At the end of the dim-in the dialog's buttons are shown.
 */
class ShowBackgroundEndListener extends AnimatorListenerAdapter {

    final NewMainDialog dialog;

    ShowBackgroundEndListener(NewMainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        dialog.showButton();
    }
}
