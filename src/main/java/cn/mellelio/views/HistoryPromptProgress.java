/*
 * A round badge view draws a filled center circle with either a count drawn in the middle or, when
 * the count is "0", a bitmap icon. While the start flag is set, a ring stroked with a sweep
 * gradient is drawn and turned 10 degrees per frame, and onDraw calls invalidate to schedule the
 * next frame. setText starts the spin, while stop, initAll and a "0" count end it. setVisibility
 * animates alpha and scale over 500 ms between VISIBLE and INVISIBLE and stops the spin whenever
 * the view is hidden.
 */
package cn.mellelio.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import in.xplayer.android.R;

public class HistoryPromptProgress extends View {

    private int mTextColor;
    private int mRotateColor;
    private int mCenterColor;
    private float mStrokeWidth;
    protected int mXCenter;
    protected int mYCenter;
    private float mRingRadius;
    private float mCenterRadius;

    private Matrix matrix;
    // Rotate Area
    private Paint mRotatePaint;

    // Center Area
    private Paint mCenterPaint;

    // Number Area
    private Paint mTextPaint;

    // String
    String mCenterString  = "0";
    private float mTxtWidth;

    float textSize ;

    Shader mShader;

    int textHeight;

    /**
     * Rotation of the gradient in degrees, advanced by 10 on every onDraw and wrapped so it stays
     * within 0 to 350.
     */
    int currentAngle = 0;

    /**
     * While true, each onDraw draws the ring and invalidates again, keeping the redraw loop
     * running until this is cleared.
     */
    boolean start = false;

    public HistoryPromptProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttrs(context, attrs);
        initVariable();
    }

    private void initAttrs(Context mContext, AttributeSet attrs) {
        mTextColor = Color.rgb(255, 255, 255);
        mRotateColor = Color.rgb(255, 255, 255);
        mCenterColor = Color.rgb(243, 66, 53);
        // Stroke width in whole pixels, taken from the card_corner_radius dimension.
        mStrokeWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.card_corner_radius);
        textSize = mContext.getResources().getDimensionPixelOffset(R.dimen.text_size_small);

        matrix = new Matrix();
    }

    private void initVariable() {
        // paint for rotate
        mRotatePaint = new Paint();
        mRotatePaint.setAntiAlias(true);
        mRotatePaint.setColor(mRotateColor);
        mRotatePaint.setStyle(Paint.Style.STROKE);
        mRotatePaint.setStrokeWidth(mStrokeWidth);
        mRotatePaint.setStrokeCap(Paint.Cap.SQUARE);

        // paint for text
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(textSize);

        Rect rect = new Rect();
        // The height is measured once, from the initial "0" text, and is reused for vertical
        // centering of every later count.
        mTextPaint.getTextBounds(mCenterString, 0, mCenterString.length(), rect);
        textHeight = rect.height();

        // paint for center view
        mCenterPaint = new Paint();
        mCenterPaint.setAlpha(255);
        mCenterPaint.setColor(mCenterColor);
        mCenterPaint.setAntiAlias(true); // 抗锯齿
    }

    public int getCenterCount(){
        // Parses mCenterString; setText only stores non-negative integers, so this returns 0
        // before any count is set.
        return Integer.valueOf(mCenterString);
    }

    /**
     * Clears any view animation and ends the ring spin; setVisibility calls this for every
     * non-visible target.
     */
    public void initAll(){
        clearAnimation();
        stop();
    }

    protected Bitmap bmp;
    @Override
    protected void onDraw(Canvas canvas) {
        // Example: width 100 and stroke 8 give a center radius of 50 - 8 = 42 and a ring radius of
        // 46, so the stroke spans 42 to 50 and meets the edge.
        mCenterRadius = getWidth() / 2 - mStrokeWidth;
        mRingRadius = mCenterRadius + mStrokeWidth / 2;
        mXCenter = getWidth() / 2;
        mYCenter = getHeight() / 2;

        // Draw
        canvas.drawCircle(mXCenter, mYCenter, mCenterRadius, mCenterPaint);
        if (!TextUtils.isEmpty(mCenterString)) {
            // A "0" count turns the spin off after this frame and shows the icon, decoding it only
            // when none is held.
            if ("0".equals(mCenterString)) {
                start = false;
                if (bmp == null || bmp.isRecycled()) bmp = BitmapFactory.decodeResource(getResources(), R.drawable.x_ic_connect_right);
            } else {
                // A nonzero count recycles the icon so it is not drawn; it is decoded again if the
                // count returns to "0".
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                    bmp = null;
                }
                mTxtWidth = mTextPaint.measureText(mCenterString, 0, mCenterString.length());
                // The text is centered on x by its measured width, and the baseline sits half of
                // textHeight below the middle: height 100 and textHeight 20 give y 60.
                canvas.drawText(mCenterString, mXCenter - mTxtWidth / 2, (getHeight() + textHeight) / 2, mTextPaint);
            }
            if (bmp != null && !bmp.isRecycled()) {
                canvas.drawBitmap(bmp, mXCenter - bmp.getWidth() / 2, mYCenter - bmp.getHeight() / 2, null);
            }
        }

        RectF oval = new RectF();
        oval.left = mXCenter - mRingRadius;
        oval.top = mYCenter - mRingRadius;
        oval.right = mXCenter + mRingRadius;
        oval.bottom = mYCenter + mRingRadius;
        matrix.setRotate(currentAngle, mXCenter, mYCenter);
        // The gradient runs from transparent to half-transparent white and is built on the first
        // draw only; after that, only its local matrix changes.
        if (mShader == null) {
            mShader = new SweepGradient(mXCenter, mYCenter, new int[]{0x0, 0x80FFFFFF}, null);
            mRotatePaint.setShader(mShader);
        }
        mShader.setLocalMatrix(matrix);
        // The angle advances even while stopped; 350 + 10 reaches 360 and wraps to 0.
        currentAngle = currentAngle + 10;
        if (currentAngle >= 360) {
            currentAngle = 0;
        }
        if(start) {
            // A full 360-degree arc is drawn, so the turning is seen only through the rotated
            // gradient; invalidate queues the next frame.
            canvas.drawArc(oval, currentAngle, 360, false, mRotatePaint);
            invalidate();
        }
    }

    public void setText(int count){
        // Negative counts are ignored. The first accepted count starts the spin and posts a
        // redraw, and later counts only replace the string, which the running loop picks up.
        if(count >= 0) {
            this.mCenterString = count + "";
            if(!start){
                start = true;
                postInvalidate();
            }
        }
    }

    @Override
    public void setVisibility(final int visibility) {
        // Setting the same visibility again does nothing, so no animation restarts.
        if(visibility != getVisibility()){
            // The view is made visible first so that the grow-in from zero scale and alpha can be
            // seen.
            if (getVisibility() == View.INVISIBLE && visibility == View.VISIBLE) {
                super.setVisibility(visibility);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", new float[]{0f, 1f});
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", new float[]{0f, 1f});
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", new float[]{0f, 1f});
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(alpha, scaleY, scaleX);
                animatorSet.setDuration(500L);
                animatorSet.start();
            } else if (getVisibility() == View.VISIBLE && visibility == View.INVISIBLE) {
                ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", new float[]{1f, 0f});
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", new float[]{1f, 0f});
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", new float[]{1f, 0f});
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(alpha, scaleY, scaleX);
                animatorSet.setDuration(500L);
                animatorSet.start();
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        HistoryPromptProgress.super.setVisibility(visibility);
                    }
                });

            } else {
                // Any other change, such as one to or from GONE, applies at once without
                // animation.
                super.setVisibility(visibility);
            }
            // For a fade-out this runs right away, so the ring stops while the shrink is still
            // playing.
            if(visibility != View.VISIBLE) initAll();
        }
    }

    /**
     * postInvalidate can be called from any thread; the redraw then draws no ring because start is
     * false.
     */
    public void stop(){
        start = false;
        postInvalidate();
    }
}
