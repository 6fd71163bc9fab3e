package cn.mellelio.views.connectdialog;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * A friend joined the created hotspot: the ring and its texts go and the dim fades out.
 */
class CreateJoinSuccessAnimListener extends AnimatorListenerAdapter {

    final NewMainDialog dialog;

    CreateJoinSuccessAnimListener(NewMainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        dialog.creating_group.setVisibility(View.GONE);
        dialog.goneCreatingTv();
        dialog.mHideBackgroundAnimator.start();
        dialog.setIsStateChangeRunning(false);
    }
}
