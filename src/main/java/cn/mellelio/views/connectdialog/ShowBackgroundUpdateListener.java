package cn.mellelio.views.connectdialog;

import android.graphics.Color;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Dims the dialog's background as the alpha animator runs: currentAlpha follows the animated
 * value, so isShowing() and onTouchEvent see the dialog as shown while it is above 0.
 */
class ShowBackgroundUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final NewMainDialog dialog;

    ShowBackgroundUpdateListener(NewMainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        dialog.currentAlpha = (Integer) animation.getAnimatedValue();
        dialog.setBackgroundColor(Color.argb(dialog.currentAlpha, 0, 0, 0));
    }
}
