package cn.mellelio.views.connectdialog;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * The created dialog was put away (the hotspot stays on): the ring goes and the dim fades out.
 */
class BackFromCreateSuccessAnimListener extends AnimatorListenerAdapter {

    final NewMainDialog dialog;

    BackFromCreateSuccessAnimListener(NewMainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        dialog.creating_group.setVisibility(View.GONE);
        dialog.mHideBackgroundAnimator.start();
        dialog.setIsStateChangeRunning(false);
    }
}
