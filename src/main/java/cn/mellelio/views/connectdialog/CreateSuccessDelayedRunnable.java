package cn.mellelio.views.connectdialog;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * Starts the success collapse once the success look has been held.
 */
class CreateSuccessDelayedRunnable implements Runnable {

    final NewMainDialog dialog;
    final AnimatorSet set;

    CreateSuccessDelayedRunnable(NewMainDialog dialog, AnimatorSet set) {
        this.dialog = dialog;
        this.set = set;
    }

    @Override
    public void run() {
        set.start();
    }
}
