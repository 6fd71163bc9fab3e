package cn.mellelio.views.connectdialog;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * The created hotspot's ring has shrunk away (the hotspot stopped): the ring and its texts go.
 */
class CreateToOpenAnimListener extends AnimatorListenerAdapter {

    final NewMainDialog dialog;

    CreateToOpenAnimListener(NewMainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        dialog.creating_group.setVisibility(View.GONE);
        dialog.goneCreatingTv();
        dialog.setIsStateChangeRunning(false);
    }
}
