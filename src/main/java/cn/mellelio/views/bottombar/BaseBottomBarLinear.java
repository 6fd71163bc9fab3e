package cn.mellelio.views.bottombar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A bar at the bottom of the screen that slides up into view and down out of it.
 */
public class BaseBottomBarLinear extends LinearLayout {

    private static final long DURATION = 300;

    private ObjectAnimator animator;

    public BaseBottomBarLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Slides the bar up; onShown (may be null) runs once it is fully in. A bar already shown
     * stays as it is.
     */
    public void showWithAnim(final Runnable onShown) {
        if (getVisibility() == VISIBLE && animator == null) {
            return;
        }
        slide(getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels, 0);
        setVisibility(VISIBLE);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onShown != null) {
                    onShown.run();
                }
            }
        });
        animator.start();
    }

    /**
     * Slides the bar down and hides it at the end.
     */
    public void dismissWithAnim() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        slide(getTranslationY(), getHeight());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }
        });
        animator.start();
    }

    private void slide(float from, float to) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ObjectAnimator.ofFloat(this, "translationY", from, to).setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
            }
        });
    }
}
