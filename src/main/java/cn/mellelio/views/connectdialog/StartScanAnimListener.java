package cn.mellelio.views.connectdialog;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * The scan wheel has grown in: it spins and the scan for nearby phones starts.
 */
class StartScanAnimListener extends AnimatorListenerAdapter {

    final NewMainDialog dialog;

    StartScanAnimListener(NewMainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        dialog.search_group.spin();
        dialog.doScanAp();
        dialog.setIsStateChangeRunning(false);
    }
}
