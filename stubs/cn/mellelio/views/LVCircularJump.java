// Stands in for ldoublem's LoadingView LVCircularJump, which the app carries renamed; not served
// by Maven Central.
package cn.mellelio.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A loading sign: a row of four dots that jump one after the other while running. */
public class LVCircularJump extends View implements ValueAnimator.AnimatorUpdateListener {

    private static final int DOTS = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public LVCircularJump(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) DOTS;
        float radius = Math.min(step, getHeight()) / 4;
        for (int i = 0; i < DOTS; i++) {
            // The dot whose turn it is (phase in [i, i+1)) rises to the top and falls back.
            float lift = phase >= i && phase < i + 1 ? (float) Math.sin((phase - i) * Math.PI) : 0;
            float cy = getHeight() - radius - lift * (getHeight() - 2 * radius);
            canvas.drawCircle(step * i + step / 2, cy, radius, paint);
        }
    }

    public void startAnim() {
        stopAnim();
        animator = ValueAnimator.ofFloat(0, DOTS);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(this);
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        phase = 0;
        invalidate();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        phase = (Float) animation.getAnimatedValue();
        invalidate();
    }
}
