/*
 * Draws a circular connect/scan indicator: a rim ring with a filled center, an optional centered
 * picture, an optional retry picture with a caption, and either an indeterminate spinning arc or a
 * determinate arc that sweeps clockwise from the top by mConnectProgress degrees. A
 * java.util.Timer task raises that progress by 2 degrees per tick on a background thread. It ticks
 * every 60 ms, slows to 300 ms at 180 degrees, and percentComplete reruns it every 4 ms so the arc
 * races to 360. At 360 the outcome is posted to the listener through _handler. startTimer,
 * cancelTimer and the task's run share the view's monitor, and only the task stored in task may
 * change progress.
 */
package cn.mellelio.views.connectdialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.bralaro.core.ap.JoinApEvent;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.utils.ScreenUtils;

import in.xplayer.android.R;

import java.util.Timer;
import java.util.TimerTask;

import de.greenrobot.event.EventBus;

public class ScanProgressWheel extends View {

    private static final String TAG = ScanProgressWheel.class.getSimpleName();

    //边框宽度
    private float barWidth;

    /**
     * Picture drawn centered inside the ring, only while spinning; recycleBitmap recycles it
     * without clearing the reference, so every draw first tests isRecycled.
     */
    protected Bitmap bmp;

    /**
     * Retry picture shown after connectFailed; recycleFailed recycles it but keeps the reference,
     * so onDraw relies on isRecycled.
     */
    protected Bitmap joinFailedbmp;
    protected Bitmap scanFailedbmp;

    //边框颜色
    private int rimColor;

    private int centerColor;

    private float rimWidth;

    /**
     * Angle in degrees of the spinning bar's tail; spin speed and the shrink phase move it
     * forward, onDraw wraps it past 360, and stopSpinning resets it.
     */
    private float mProgress;

    private String failed;

    /**
     * Top offset of the join-failed picture, pushed down by the ring width so the picture sits
     * inside the ring.
     */
    private float defaltBmpY;

    private Timer hearTimer;

    /**
     * Minimum sweep in degrees of the spinning bar; onDraw adds barExtraLength to the same literal
     * 16.
     */
    private final int barLength = 16;

    /**
     * Largest sweep of the spinning bar, so the extra length ranges from 0 to 254 degrees.
     */
    private final int barMaxLength = 270;

    /**
     * Milliseconds the spinning bar holds its length between a grow phase and a shrink phase.
     */
    private final long pauseGrowingTime = 200;

    /**
     * Determinate sweep in degrees, from 0 to mTotalProgress; the timer thread writes it under the
     * view's monitor, and onDraw and getTimeout read it.
     */
    int mConnectProgress;

    private float radius;

    /**
     * The size of the progress wheel in pixels.
     */
    private int circleRadius = 28;

    /**
     * Keeps track of the bar size and how it is growing.
     */
    private double timeStartGrowing = 0;
    /**
     * Milliseconds that one grow or shrink phase lasts.
     */
    private double barSpinCycleTime = 460;
    private float barExtraLength = 0;
    private boolean barGrowingFromFront = true;

    /**
     * The amount of time that the progress "circle" will spend not growing.
     */
    private long pausedTimeWithoutGrowing = 0;

    private int barColor = 0xAA000000;
    /**
     * The Paint used to draw the rim.
     */
    private Paint rimPaint = new Paint();

    /**
     * The Paint used to fill the center.
     */
    private Paint centerPaint = new Paint();

    int mXCenter;
    int mYCenter;

    private RectF circleBounds = new RectF();

    /**
     * Whether or not the progress wheel is currently spinning.
     */
    private boolean isSpinning = false;

    /**
     * The last time that the progress wheel was animated.
     */
    private long lastTimeAnimated = 0;

    /**
     * The Paint used to draw the progress bar.
     */
    private Paint barPaint = new Paint();

    /**
     * The progress value at which the task completes.
     */
    int mTotalProgress = 360;

    /**
     * Notified when connecting times out or succeeds.
     */
    TasksCompletedView.OnConnectOrCreateStateChangeListener onConnectOrCreateStateChangeListener;

    /**
     * False when the system animator duration scale is 0; onDraw then draws no arc at all,
     * spinning or determinate.
     */
    private boolean shouldAnimate;

    private Paint textPaint = new Paint();

    private float mTxtWidth;

    private int mTxtHeight;

    private final int textSize = 16;

    /**
     * Spin speed in degrees per second.
     */
    private float spinSpeed = 230.0f;

    /**
     * Built on the constructing thread, so completion callbacks posted to it run on that thread's
     * Looper and not on the timer thread.
     */
    Handler _handler = new Handler();

    public ScanProgressWheel(Context context) {
        super(context);

        initColor(context, null);


    }

    public ScanProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);

        initColor(context, attrs);
    }

    /**
     * Reads the bar width and the three colors by styleable index and falls back to resource
     * defaults; without attributes only the defaults are used.
     */
    private void initColor(Context context, AttributeSet attrs) {
        // Sets the values of the user defined attributes based on the XML
        // attributes.
        if(attrs == null){

            barWidth = context.getResources().getDimension(R.dimen.create_or_connect_circle_width);
            rimWidth = barWidth;
            rimColor = getResources().getColor(R.color.scan_red_color);
            barColor = getResources().getColor(R.color.btn_purple_normal_color);
            centerColor= getResources().getColor(R.color.xplayer_red_color);

        }else{

            TypedArray a = context.obtainStyledAttributes(attrs, in.xplayer.android.R.styleable.ScanProgressWheel, 0, 0);
            barWidth = a.getDimension(0, getResources().getDimension(R.dimen.create_or_connect_circle_width));
            rimWidth = barWidth;
            rimColor = a.getColor(3, getResources().getColor(R.color.scan_red_color));
            barColor = a.getColor(2, getResources().getColor(R.color.btn_purple_normal_color));
            centerColor= a.getColor(1, getResources().getColor(R.color.xplayer_red_color));
            a.recycle();

        }



        defaltBmpY = context.getResources().getDimension(R.dimen.connect_failed_bmp_y) + barWidth;

        setAnimationEnabled();
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setAnimationEnabled() {
        float animationScale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            animationScale = Settings.Global.getFloat(
                    getContext().getContentResolver(),
                    Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f);
        } else {
            animationScale = Settings.System.getFloat(
                    getContext().getContentResolver(),
                    Settings.System.ANIMATOR_DURATION_SCALE, 1.0f);
        }
        // A scale of 0 means the user turned animations off.
        shouldAnimate = animationScale != 0;
    }

    /**
     * Compute the center, radius and arc bounds from the view size.
     */
    private void setupBounds(int layout_width, int layout_height) {
        mXCenter = layout_width / 2;
        mYCenter = layout_height / 2;
        // The center fill stops at the ring's inner edge: a 200 px wide view with a 10 px bar
        // gives center 100 and radius 90.
        radius = mXCenter - barWidth ;

        // Strokes are centered on the path, so the bounds sit half a stroke in from the edge; the
        // same example gives bounds 5 to 195 and a ring covering 0 to 200. The horizontal
        // half-width is used for both axes, which keeps the circle round.
        float everything = mXCenter - barWidth/2f;
        float left = mXCenter - everything;
        float top = mYCenter - everything;
        float right = mXCenter + everything;
        float bottom = mYCenter + everything;


        circleBounds = new RectF(left, top, right, bottom);
    }

    /**
     * Set the properties of the paints we're using to
     * draw the progress wheel
     */
    private void setupPaints() {
        barPaint.setColor(barColor);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Style.STROKE);
        // One pixel wider than the rim it is drawn over.
        barPaint.setStrokeWidth(barWidth + 1);

        rimPaint.setColor(rimColor);
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);


        centerPaint.setColor(centerColor);
        centerPaint.setAntiAlias(true);
        centerPaint.setStyle(Style.FILL);


        textPaint = new Paint();

        textPaint.setAntiAlias(true);
        textPaint.setStyle(Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(ScreenUtils.toPixels(getContext(), textSize));

        FontMetrics fm = textPaint.getFontMetrics();

        // Line height rounded up; it places the caption below a failure picture.
        mTxtHeight = (int) Math.ceil(fm.descent - fm.ascent);

    }

    private void startCheckOnlineTask()
    {
        mConnectProgress = 0;
        // A 60 ms period at 2 degrees per tick runs from 0 to 180 in 90 ticks, which is 5.4 s.
        startTimer(TASK_DOING_STATE.STATE_DOING, 60L);
    }

    /**
     * 开启任务
     */
    final synchronized void startTimer(TASK_DOING_STATE taskDoingState, long currentPerid)
    {
        // With the same period the running task is kept and only the outcome it will report
        // changes. A different period needs a new Timer, because a scheduled TimerTask cannot
        // change its rate.
        if (null != task && task.getCurrentPeriod() == currentPerid)
        {
            task.setState(taskDoingState);
        } else
        {
            cancelTimer();
            hearTimer = new Timer();
            task = new ChecOnlinekTask(taskDoingState, currentPerid);
            task.setState(taskDoingState);
            task.setCurrentPeriod(currentPerid);
            // Fixed-delay schedule with no initial delay, so the first step happens at once.
            hearTimer.schedule(task, 0, currentPerid);
        }
    }

    class ChecOnlinekTask extends TimerTask
    {

        private long currentPeriod = 0;

        TASK_DOING_STATE state;

        public ChecOnlinekTask(TASK_DOING_STATE state, long currentperid)
        {
            this.state = state;

            this.currentPeriod = currentperid;
        }

        private void handleEndListener()
        {
            // run executes on the Timer thread, so listener and EventBus work is handed to
            // _handler.
            _handler.post(new Runnable() {
                @Override
                public void run() {

                    switch (state)
                    {
                        case STATE_DOING:
                            if (onConnectOrCreateStateChangeListener != null)
                            {

                                onConnectOrCreateStateChangeListener.connectTimeOut();
                            }
                            // Reaching 360 while still in the doing state counts as a timeout: the
                            // listener gets connectTimeOut and a JoinApEvent is broadcast. The
                            // failure state reports nothing here.
                            EventBus.getDefault().post(new JoinApEvent(false, false, 1));
                            break;

                        case STATE_SUCCESS:
                            if (onConnectOrCreateStateChangeListener != null)
                                onConnectOrCreateStateChangeListener.connectSuccess();
                            break;

                        case STATE_FAILURE :

                            break;

                    }

                }
            });
        }

        @Override
        public void run()
        {
            synchronized (ScanProgressWheel.this) {
            // A replaced task can still be running or waiting on the monitor; this check stops it
            // from changing progress.
            if (task != this)
            {
                return;
            }

            if (mConnectProgress < mTotalProgress)
            {
                mConnectProgress = mConnectProgress + 2;
                setProgress(mConnectProgress);
            }
             // Slow phase at 300 ms per 2 degrees, so 180 to 360 takes 27 s. The new task replaces
             // this one. The equality test needs progress to step evenly from 0 so it lands
             // exactly on 180. Success and failure states skip this and keep their fast period.
             if(mConnectProgress == 180 && state == TASK_DOING_STATE.STATE_DOING){
                    startTimer(state, 300L);
             }

            // Once complete, the callback is posted and the timer and task are dropped, so
            // progress stays at 360 until something resets it.
            if (mConnectProgress >= mTotalProgress)
            {
                handleEndListener();
                cancelTimer();
            }
            }

        }

        public void setState(TASK_DOING_STATE state)
        {
            this.state = state;
        }

        public long getCurrentPeriod()
        {
            return currentPeriod;
        }

        public void setCurrentPeriod(long currentPeriod)
        {
            this.currentPeriod = currentPeriod;
        }
    }

    /**
     * Current timer task, null when idle; it is replaced or cleared only under the view's monitor.
     */
    ChecOnlinekTask task;

    public synchronized void cancelTimer()
    {
        if (null != hearTimer)
        {
            hearTimer.cancel();
            // purge removes the cancelled task from the timer's queue before the timer is
            // discarded.
            hearTimer.purge();
            hearTimer = null;
        }

        if (null != task)
        {
            task.cancel();
            task = null;
        }
    }

    /**
     * Update the length of the spinning bar.
     */
    private void updateBarLength(long deltaTimeInMilliSeconds) {
        // After each phase the length is held for pauseGrowingTime ms, and elapsed time counts
        // toward that pause first.
        if (pausedTimeWithoutGrowing >= pauseGrowingTime) {
            timeStartGrowing += deltaTimeInMilliSeconds;

            if (timeStartGrowing > barSpinCycleTime) {
                // We completed a size change cycle
                // (growing or shrinking)
                timeStartGrowing -= barSpinCycleTime;
                pausedTimeWithoutGrowing = 0;
                barGrowingFromFront = !barGrowingFromFront;
            }

            // Eased curve from 0 to 1: cos(π)/2+0.5 is 0 at the start of a phase and cos(2π)/2+0.5
            // is 1 at its end. Halfway, at 230 ms, it gives 0.5, which is 127 extra degrees.
            float distance = (float) Math.cos((timeStartGrowing / barSpinCycleTime + 1) * Math.PI) / 2 + 0.5f;
            float destLength = (barMaxLength - barLength);

            if (barGrowingFromFront) {
                barExtraLength = distance * destLength;
            } else {
                // Shrinking from the back: the tail moves forward by as much as the bar shortened,
                // so the head stays where it is.
                float newLength = destLength * (1 - distance);
                mProgress += (barExtraLength - newLength);
                barExtraLength = newLength;
            }
        } else {
            pausedTimeWithoutGrowing += deltaTimeInMilliSeconds;
        }
    }

    public void connectFailed()
    {
        // Runs the arc to 360 quickly. The failure state reports nothing at the end; the retry
        // picture and caption show the result.
        percentComplete(TASK_DOING_STATE.STATE_FAILURE);
        joinFailedbmp = BitmapFactory.decodeResource(getResources(), R.drawable.x_ic_retry);
        failed = getContext().getString(R.string.connect_retry_text);
        this.postInvalidate();
    }

    public void connectSuccess()
    {
        connectSuccess(-485347);
    }


    public void connectSuccess(int color)
    {
        recycleBitmap();
        // The listener hears of success only after the fast timer brings the arc to 360.
        percentComplete(TASK_DOING_STATE.STATE_SUCCESS);

    }

    public void connecting(boolean reset)
    {
        connecting(reset, -485347);
    }

    public void connecting(boolean reset, int color)
    {
        recycleBitmap();
        // Starts the determinate count from 0; if it reaches 360 in this state it is reported as a
        // timeout.
        startCheckOnlineTask();

        Logger.log("pwd_action", "registerReceiver");

    }

    public long getTimeout()
    {
        // Converts the remaining degrees to ms at the timer's pace: 30 ms per degree while 180 or
        // more remain, 150 ms per degree after. At progress 100, 260 remain, giving 27000+80×30 =
        // 29400 ms; at progress 300, 60×150 = 9000 ms.
        int tmp = 360 - mConnectProgress;
        long timeout = 0;
        if (tmp <= 0)
        {
            timeout = 0;
        } else if (tmp >= 180)
        {
            timeout = 27000 + (tmp - 180) * 30;
        } else
        {
            timeout = tmp * 150;
        }

        return timeout;
    }

    public void initAll()
    {
        cancelTimer();
        recycleBitmap();
        this.postInvalidate();
        // Progress is zeroed after the timer is cancelled, so no task can move it again.
        mConnectProgress = 0;

        this.clearAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // A start angle of 360 equals 0, and a full sweep draws the whole rim.
        canvas.drawArc(circleBounds, 360, 360, false, rimPaint);// 整个圆环

        canvas.drawCircle(mXCenter, mYCenter , radius, centerPaint);// 中间吐司显示块

        if (null != joinFailedbmp && !joinFailedbmp.isRecycled())
        {
            // Retry picture centered horizontally at defaltBmpY, with the caption baseline one
            // line height below the picture's bottom.
            canvas.drawBitmap(joinFailedbmp, mXCenter - joinFailedbmp.getWidth() / 2, defaltBmpY, null);
            if (!TextUtils.isEmpty(failed))
            {
                mTxtWidth = textPaint.measureText(failed, 0, failed.length());
                canvas.drawText(failed, mXCenter - mTxtWidth / 2, defaltBmpY + mTxtHeight + joinFailedbmp.getHeight(), textPaint);
            }
        }

        if (null != scanFailedbmp && !scanFailedbmp.isRecycled())
        {
            // The scan-failure picture is centered vertically; this local shadows the field of the
            // same name.
            float defaltBmpY = mYCenter - scanFailedbmp.getHeight() / 2;

            canvas.drawBitmap(scanFailedbmp, mXCenter - scanFailedbmp.getWidth() / 2, defaltBmpY, null);
            if (!TextUtils.isEmpty(failed))
            {
                mTxtWidth = textPaint.measureText(failed, 0, failed.length());
                canvas.drawText(failed, mXCenter - mTxtWidth / 2, defaltBmpY + mTxtHeight + scanFailedbmp.getHeight(), textPaint);
            }
        }
        boolean needToUpdateView = false;

        if (shouldAnimate)
        {
            if (isSpinning)
            {
                if (null != bmp && !bmp.isRecycled())
                {
                    canvas.drawBitmap(bmp, mXCenter - bmp.getWidth() / 2, mYCenter - bmp.getHeight() / 2, null);
                }

                // Frame-based step: degrees = spinSpeed × elapsed ms / 1000, so 16 ms gives 3.68
                // degrees.
                long deltaTime = (SystemClock.uptimeMillis() - lastTimeAnimated);
                float deltaNumberOfTicks = spinSpeed * deltaTime / 1000.0f;
                updateBarLength(deltaTime);
                mProgress += deltaNumberOfTicks;

                // If we've complered a full rotation start again
                if (mProgress > 360)
                {
                    mProgress -= 360f;
                }
                lastTimeAnimated = SystemClock.uptimeMillis();
                // Canvas angles start at 3 o'clock; subtracting 90 makes progress 0 start at 12
                // o'clock.
                float from = mProgress - 90;
                float length = 16 + barExtraLength;

                if (isInEditMode())
                {
                    from = 0;
                    length = 135;
                }

                canvas.drawArc(circleBounds, from, length, false, barPaint);

                needToUpdateView = true;

            }

            // Determinate arc from the top; it redraws only when setProgress posts an invalidate,
            // not on every frame.
            if (!isSpinning && mConnectProgress > 0)
            {
                canvas.drawArc(circleBounds, -90, mConnectProgress, false, barPaint);
                needToUpdateView = false;
            }

            if (needToUpdateView)
            {
                postInvalidate();
            }

        }

    }

    /**
     * Set the progress to a specific value
     */
    public void setProgress(int i) {

        mConnectProgress = i;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Default size is circleRadius plus padding, used when the parent sets no exact size.
        int viewWidth = circleRadius + this.getPaddingLeft() + this.getPaddingRight();
        int viewHeight = circleRadius + this.getPaddingTop() + this.getPaddingBottom();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY)
        {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST)
        {
            //Can't be bigger than...
            width = Math.min(viewWidth, widthSize);
        } else
        {
            //Be whatever you want
            width = viewWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY)
        {
            //Must be this size
            height = heightSize;
        } else if (widthMode == MeasureSpec.EXACTLY)
        {
            //Match the exact width, within any limit
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(width, heightSize) : width;
        } else if (heightMode == MeasureSpec.AT_MOST)
        {
            //Can't be bigger than...
            height = Math.min(viewHeight, heightSize);
        } else
        {
            //Be whatever you want
            height = viewHeight;
        }

        setMeasuredDimension(width, height);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);


        // Bounds and paints are first built here, so the view has nothing usable to draw before
        // its first size change.
        setupBounds(w, h);
        setupPaints();
        this.postInvalidate();

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (visibility == View.VISIBLE) {
            // Restarts the frame clock so time spent hidden does not count as one large animation
            // step.
            lastTimeAnimated = SystemClock.uptimeMillis();
        }
    }

    public void recycleBitmap()
    {
        if (bmp != null)
        {
            bmp.recycle();

        }
    }

    @Override
    public void setVisibility(int visibility)
    {
        if (visibility != View.VISIBLE)
        {
            // Hiding the view stops the timer, recycles the background picture and resets
            // progress.
            initAll();
        }

        super.setVisibility(visibility);
    }

    public void percentComplete(TASK_DOING_STATE state)
    {

        // Restarts the timer at 4 ms with the final state so the rest of the arc fills fast; 180
        // remaining degrees take 90 ticks, about 360 ms. At exactly 360 the new task reports on
        // its first run without advancing.
        if (mConnectProgress <= mTotalProgress)
        {
            Logger.log(TAG, "connect success");
            startTimer(state, 4L);
        }
    }

    public void setBackround(int id)
    {
        recycleBitmap();
        // The previous picture is recycled before the reference is overwritten.
        bmp = BitmapFactory.decodeResource(getResources(), id);
        this.postInvalidate();
    }

    /**
     * scan的时候显示异常
     */
    public void scanFailed() {

        scanFailedbmp = BitmapFactory.decodeResource(getResources(), R.drawable.x_ic_retry);
        failed = getContext().getString(R.string.connect_retry_text);

        this.postInvalidate();
    }


    public void spin() {
        // Resets the frame clock so the first frame does not jump by the time since the last spin.
        lastTimeAnimated = SystemClock.uptimeMillis();
        isSpinning = true;
        this.postInvalidate();
    }

    public void recycleFailed() {
        if (joinFailedbmp != null) {
            joinFailedbmp.recycle();
        }
        failed = "";
        mConnectProgress = 0;
    }

    public void recycleScanFailed() {
        if (scanFailedbmp != null) {
            scanFailedbmp.recycle();
            scanFailedbmp = null;
        }
        failed = "";
        mConnectProgress = 0;
    }


    /**
     * set OnConnectOrCreateStateChangeListener
     */
    public void setOnConnectOrCreateStateChangeListener(TasksCompletedView.OnConnectOrCreateStateChangeListener onConnectOrCreateStateChangeListener)
    {
        this.onConnectOrCreateStateChangeListener = onConnectOrCreateStateChangeListener;
    }


    public void stopSpinning() {
        isSpinning = false;
        // Reset so the next spin starts from the top.
        mProgress = 0.0f;
        postInvalidate();
    }

    enum TASK_DOING_STATE
    {
        STATE_DOING, STATE_SUCCESS, STATE_FAILURE
    }

}
