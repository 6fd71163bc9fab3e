package cn.mellelio.views.connectdialog;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * The failed ring has shrunk away; hiding it also resets its progress.
 */
class BackFromCreateFailedAnimListener extends AnimatorListenerAdapter {

    final NewMainDialog dialog;

    BackFromCreateFailedAnimListener(NewMainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        dialog.creating_group.setVisibility(View.GONE);
        dialog.setIsStateChangeRunning(false);
    }
}
