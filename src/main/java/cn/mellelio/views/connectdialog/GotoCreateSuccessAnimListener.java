package cn.mellelio.views.connectdialog;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * The white "created" ring has grown in: the ripple and the connect tip start.
 */
class GotoCreateSuccessAnimListener extends AnimatorListenerAdapter {

    final NewMainDialog dialog;

    GotoCreateSuccessAnimListener(NewMainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        dialog.startRipple();
        dialog.setIsStateChangeRunning(false);
    }
}
