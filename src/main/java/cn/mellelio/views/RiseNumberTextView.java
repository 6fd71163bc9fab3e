/*
 * A TextView counts a float from a begin value to an end value over one second, showing each frame
 * with two decimals, a space and a suffix. withNumber stores the values and start runs the
 * animation. start does nothing while a run is in progress, and the update listener sets the state
 * back to STOPPED on the final frame.
 */
package cn.mellelio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;

import java.text.DecimalFormat;

public class RiseNumberTextView extends TextView {
    private static final int STOPPED = 0;
    private static final int RUNNING = 1;

    /**
     * Always two decimals and at least one integer digit, with no grouping: 1234.5 becomes
     * "1234.50".
     */
    DecimalFormat fnum = new DecimalFormat("##0.00");

    private float beginNumber;
    private float endNumber;

    /**
     * RUNNING from start until the animation's final frame, which is what makes start ignore
     * repeated calls.
     */
    int mPlayingState = STOPPED;
    String suffix;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 自定义属性的设置方法
    public RiseNumberTextView withNumber(float beginNumber, float endNumber, String suffix) {
        // Only stores the values; nothing changes on screen until start. It returns this for
        // chaining, as in withNumber(0, 99.5f, "MB").start().
        this.beginNumber = beginNumber;
        this.endNumber = endNumber;
        this.suffix =  suffix;
        return this;
    }

    private void runFloat() {
        // The value moves from begin to end; a begin larger than end counts down instead.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(this.beginNumber, this.endNumber);
        valueAnimator.setDuration(1000L);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // 随着属性的变化就会回调此方法
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is a Float, read back here through its string form.
                float value = Float.parseFloat(animation.getAnimatedValue().toString());
                // Example: a value of 42.5 with suffix "MB" shows "42.50 MB".
                setText(fnum.format(value) + " " + suffix);
                // The state returns to STOPPED only once getAnimatedFraction() reports 1.0 or more,
                // so start() does nothing until then.
                if (animation.getAnimatedFraction() >= 1.0f) {
                    mPlayingState = STOPPED;
                }
            }
        });
        valueAnimator.start();
    }

    public boolean isRunning() {
        return (mPlayingState == RUNNING);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Rebuilds the formatter with the same pattern once the view has been inflated.
        fnum = new DecimalFormat("##0.00");

    }

    public void start() {
        // A start call made during a run is dropped rather than restarting the count from
        // beginNumber.
        if (!isRunning()) {
            mPlayingState = RUNNING;
            runFloat();
        }
    }
}
