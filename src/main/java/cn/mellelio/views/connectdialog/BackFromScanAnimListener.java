package cn.mellelio.views.connectdialog;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * The scan wheel has shrunk away: it is hidden and the scan stops.
 */
class BackFromScanAnimListener extends AnimatorListenerAdapter {

    final NewMainDialog dialog;

    BackFromScanAnimListener(NewMainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        dialog.search_group.setVisibility(View.GONE);
        dialog.stopScanAp();
        dialog.setIsStateChangeRunning(false);
    }
}
