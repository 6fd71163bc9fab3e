/*
 * A RelativeLayout that, when built from XML, reads a color attribute, adds one inner child view
 * and draws a filled bar with it. The layout keeps its own measured size in onMeasure; the inner
 * child reads that size and the layout's paint in its onDraw, so the bar's right edge is mProgress
 * percent of the layout's width. The one-argument constructor skips init, so no child or paint is
 * created then.
 */
package cn.mellelio.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import in.xplayer.android.R;

public class HistoryProgressLayout extends RelativeLayout {

    private Context mContext;

    int maxWidth;
    int maxHeight;
    int progressColor;

    private HistoryProgress view;

    Paint mProgressPaint;

    public HistoryProgressLayout(Context context) {
        super(context);
        mContext = context;
    }

    public HistoryProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // ViewGroups skip their own drawing by default; clearing this flag lets the layout's draw
        // pass run.
        setWillNotDraw(false);
        init(context, attrs);
    }

    public HistoryProgressLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setWillNotDraw(false);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // In the layout editor preview nothing is read or added, so view and mProgressPaint stay
        // null there.
        if (!isInEditMode()) {
            if (attrs == null) {
                throw new IllegalArgumentException(
                        "Attributes should be provided to this view,");
            }
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.HistoryProgressLayout);

            // Reads index 1 of the styleable array; the fallback -1 is 0xFFFFFFFF, opaque white.
            progressColor = typedArray.getColor(1, -1);

            // The TypedArray must not be read after recycle, so the color is copied out first.
            typedArray.recycle();

            view = new HistoryProgress(mContext);
            addView(view);

            mProgressPaint = new Paint();
            mProgressPaint.setAntiAlias(true);
            mProgressPaint.setColor(progressColor);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Taken after super.onMeasure so these hold the final measured size that the child draws
        // against.
        maxWidth  = getMeasuredWidth();
        maxHeight = getMeasuredHeight();
    }

    /**
     * A non-static inner class, so its onDraw reads the outer layout's maxWidth, maxHeight and
     * paint directly.
     */
    public class HistoryProgress extends View {

        private float mProgress;

        public HistoryProgress(Context mContext) {
            super(mContext);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Example: mProgress 50 and maxWidth 400 give a rectangle 200 wide, as tall as the
            // layout rather than the child.
            canvas.drawRect(0, 0, (mProgress * (float) maxWidth) / 100, maxHeight, mProgressPaint);
        }

    }

}
