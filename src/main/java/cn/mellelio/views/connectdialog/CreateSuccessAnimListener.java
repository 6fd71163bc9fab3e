package cn.mellelio.views.connectdialog;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * After the green success ring has shrunk away, the ring grows back white with the owner's
 * name; GotoCreateSuccessAnimListener then starts the ripple.
 */
class CreateSuccessAnimListener extends AnimatorListenerAdapter {

    final NewMainDialog dialog;

    CreateSuccessAnimListener(NewMainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        TasksCompletedView group = dialog.creating_group;
        group.setColorWhite();
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(group, "scaleX", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(group, "scaleY", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(group, "alpha", 0.0f, 1.0f));
        set.setDuration(200);
        set.addListener(new GotoCreateSuccessAnimListener(dialog));
        set.start();
    }
}
