/*
 * The base SeekBar is laid out and measured with width and height swapped, so it builds a
 * horizontal track as long as this view's height. Drawing rotates that track upright, and touches
 * are turned into progress by hand because the base class's own touch mapping would follow the
 * unrotated axis.
 */
package cn.mellelio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar turned upright: the bottom is 0 and the top is max. A touch sets the progress from
 * its height on the bar.
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Swapping h and w makes the base bar size its track along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The base class measures with swapped specs, and the result is swapped back to give the
        // upright size.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 and then shifting by -height brings the horizontal bar's start to the
        // bottom edge, so progress grows upward.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // For example, max 100, height 400 and a touch at y = 100 gives 100 - 25 = 75.
                // Touches above or below the bar fall outside 0..max, and ProgressBar clamps them.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                // Re-running the swapped size pass places the thumb for the new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            default:
                break;
        }
        return true;
    }
}
