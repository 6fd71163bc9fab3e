package cn.mellelio.views.connectdialog;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Once the creating ring has grown in, its progress starts and the hotspot is asked for.
 */
class NormalToCreatingAnimListener extends AnimatorListenerAdapter {

    final NewMainDialog dialog;

    NormalToCreatingAnimListener(NewMainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        dialog.creating_group.androidCreating();
        dialog.doCreateAp();
        dialog.setIsStateChangeRunning(false);
    }
}
