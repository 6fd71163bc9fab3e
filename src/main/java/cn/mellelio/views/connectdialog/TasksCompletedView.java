/*
 * Draws a circular progress ring for a create or connect step and reports how it ended to a
 * listener once the ring is full. creating() loads an icon and starts a java.util.Timer whose
 * ChecOnlinekTask adds one degree to mProgress per tick: 30 ms per tick up to 180 degrees, then
 * 150 ms. Each tick below 360 calls setProgress, so onDraw repaints the disc, track ring, arc,
 * icon and text lines. creatSuccess and creatFailure switch to a 2 ms timer that fills the rest of
 * the ring quickly and carries the final state. At 360 the task posts the matching callback
 * through _handler and cancels its timer; a ring that fills while still in the doing state is
 * reported as a timeout.
 */
package cn.mellelio.views.connectdialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.ScreenUtils;

import in.xplayer.android.R;

import java.util.Timer;
import java.util.TimerTask;

public class TasksCompletedView extends View {

	// 画实心圆的画笔
	private Paint mCirclePaint;
	private Paint homePaint;
	// 画圆环的画笔
	private Paint mRingPaint;
	// 画字体的画笔
	private Paint mTextPaint;
	// 圆形颜色
	private int mCircleColor;
	private String failText;;
	/**
	 * text and text1 are drawn as two stacked lines starting at textdefaltCenterY; an empty value
	 * skips its line.
	 */
	private String text, text1;

	private int mSuccessColor;
	// 圆环颜色
	private int mRingColor;
	// 圆环宽度
	private float mStrokeWidth;
	// 字的高度
	private float mTxtHeight;
	// 总进度
	int mTotalProgress = 360;
	// 当前进度
	int mProgress;
	/**
	 * Can still be referenced after recycleBitmap, so onDraw checks isRecycled before drawing it.
	 */
	protected Bitmap bmp;
	protected int mXCenter;
	protected int mYCenter;
	/**
	 * The live task and its Timer: startTimer replaces both, cancelTimer nulls both, and a running
	 * task compares itself to this field so that a replaced task stops.
	 */
	private ChecOnlinekTask task;
	private Timer hearTimer;
	private int outerColor;
	private final int textSize = 16;
	/**
	 * Zero centres the bitmap vertically; any other value is the bitmap's top y, set by
	 * setColorWhite and reset to zero by restoreColor.
	 */
	private float defaltCenterY;
	private final static int TYPE_CREATE = 1;
	private final static int TYPE_CONNECT = 2;
	/**
	 * Picks the connect or the create callbacks when the ring fills; creating() sets TYPE_CREATE.
	 */
	int current_type = 0;
	private float textdefaltCenterY;
	OnConnectOrCreateStateChangeListener onConnectOrCreateStateChangeListener;
	/**
	 * Bound to the looper of the thread that builds the view, so listener calls posted from the
	 * Timer thread run there.
	 */
	Handler _handler = new Handler();
	private PaintFlagsDrawFilter pfd;

	public TasksCompletedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 获取自定义属性和默认值
		initAttrs(context, attrs);
		initVariable();

	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				in.xplayer.android.R.styleable.TasksCompletedView, 0, 0);
		// Attributes are read by raw index 1 to 4 of the styleable array, each with a fixed
		// fallback colour or dimension.
		mCircleColor = typedArray.getColor(2,
				0xff536dfe);
		mRingColor = typedArray.getColor(3, 0xff2baf2b);
		outerColor = typedArray.getColor(4, 0xffc4efc5);
		mStrokeWidth = typedArray.getDimensionPixelSize(
				1,
				getResources().getDimensionPixelOffset(
						R.dimen.create_or_connect_circle_width));
		mSuccessColor = Color.argb(222, 0, 0, 0);
		textdefaltCenterY = getContext().getResources().getDimension(
				R.dimen.connect_phone_dlg_creating_state_tv_margin_bottom);
		// Recycled only after every attribute and dimension has been read.
		typedArray.recycle();
	}

	private void initVariable() {
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		mCirclePaint = new Paint();
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setColor(mCircleColor);
		mCirclePaint.setStyle(Paint.Style.FILL);
		mRingPaint = new Paint();
		mRingPaint.setAntiAlias(true);
		mRingPaint.setColor(mRingColor);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(mStrokeWidth);
		// 设置结束为方的
		mRingPaint.setStrokeCap(Paint.Cap.SQUARE);
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setColor(getResources().getColor(R.color.title_text_color));
		mTextPaint.setTextSize(ScreenUtils.toPixels(getContext(), textSize));
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(getResources().getColor(R.color.description_text_color));
		mPaint.setTextSize(ScreenUtils.toPixels(getContext(), textSize));
		Paint.FontMetrics mFontMetrics = mTextPaint.getFontMetrics();
		// Line height used to stack failText, text and text1: the ascent-to-descent span at the
		// default size, rounded up.
		mTxtHeight = (int) Math.ceil(mFontMetrics.descent - mFontMetrics.ascent);

		homePaint = new Paint();
		// Track ring drawn at full length under the arc, with the same stroke width.
		homePaint.setAlpha(0xFF);
		homePaint.setColor(outerColor);
		homePaint.setAntiAlias(true);
		homePaint.setStyle(Paint.Style.STROKE);
		homePaint.setStrokeWidth(mStrokeWidth);

	}

	private void startCheckOnlineTask() {
		mProgress = 0;
		startTimer(TASK_DOING_STATE.STATE_DOING, 30);

	}

	/**
	 * Runs under the view's monitor, the same lock ChecOnlinekTask.run takes, so swapping timers
	 * never overlaps a tick.
	 */
	final synchronized void startTimer(TASK_DOING_STATE state, long time) {

		// 周期为2的收尾计时器运行中时不再替换
		if (task != null && task.getCurrentPeriod() == 2) {
			return;
		}

		// Same period: keep the running timer and only change its state, so progress goes on
		// without restarting.
		if (task != null && task.getCurrentPeriod() == time) {
			task.setState(state);
		} else {
			// The old task, if it is inside run, finishes that tick, and its later runs return
			// because view.task no longer points to it.
			cancelTimer();
			hearTimer = new Timer();
			task = new ChecOnlinekTask(this, state, time);
			task.setState(state);
			task.setCurrentPeriod(time);
			// Zero delay, so the first tick comes at once, then one every time ms.
			hearTimer.schedule(task, 0, time);
		}

	}

	public void androidCreating() {
		creating();

	}

	/**
	 * Can be called repeatedly; each field is null-checked before it is cancelled.
	 */
	public synchronized void cancelTimer() {
		Logger.log("MainDialog", "cancel timer ");
		if (hearTimer != null) {
			Logger.log("MainDialog", "cancel timer true");
			hearTimer.cancel();
			hearTimer.purge();
			hearTimer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	/**
	 * Clears both text lines and shows the retry label and icon, then fills the ring with the
	 * failure state.
	 */
	public void creatFailure() {
		Logger.log("MainDialog", "create failure!");
		recycleBitmap();
		text = "";
		text1 = "";
		failText = getContext().getString(R.string.connect_retry_text);
		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.x_ic_retry);
		postInvalidate();
		percentComplete(TASK_DOING_STATE.STATE_FAILURE);

	}

	public void creatSuccess() {
		Logger.log("MainDialog", "create success!");
		percentComplete(TASK_DOING_STATE.STATE_SUCCESS);

	}

	/**
	 * The colour is reset because onDraw leaves mTextPaint set to white, the success colour or
	 * red.
	 */
	public void creating() {

		current_type = TYPE_CREATE;
		recycleBitmap();
		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.t_ic_connect_android);
		mTextPaint.setColor(getResources().getColor(R.color.title_text_color));
		postInvalidate();
		startCheckOnlineTask();
	}

	// 剩余时间(毫秒): 前半程每格150ms, 后半程每格30ms
	public long getTimeout() {
		int rs = 360 - mProgress;
		if (rs <= 0) {
			return 0;
		} else if (rs >= 180) {
			return (rs - 180) * 30 + 180 * 150;
		}

		return rs * 150;

	}

	public void initAll() {
		text = "";
		text1 = "";
		failText = "";
		cancelTimer();
		recycleBitmap();
		postInvalidate();
		mProgress = 0;
		clearAnimation();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 半径
		float radius = getWidth() / 2 - mStrokeWidth;
		float radius1 = radius + mStrokeWidth / 2;
		// 圆心的x坐标
		mXCenter = getWidth() / 2;
		// 圆心的y坐标
		mYCenter = getHeight() / 2;

		// One extra pixel lets the disc overlap the ring's inner edge.
		canvas.drawCircle(mXCenter, mYCenter, radius + 1, mCirclePaint);
		canvas.drawCircle(mXCenter, mYCenter, radius1, homePaint);
		// 圆弧
		RectF oval = new RectF();
		oval.left = (mXCenter - radius1);
		oval.top = (mYCenter - radius1);
		oval.right = mXCenter + radius1;
		oval.bottom = mYCenter + radius1;

		if (mProgress > 0) {
			// Starts at 12 o'clock (-90) and sweeps clockwise one degree per progress step, so 360
			// closes the circle.
			canvas.drawArc(oval, -90, mProgress, false, mRingPaint);
		}

		if (bmp != null && !bmp.isRecycled()) {
			if (defaltCenterY == 0) {
				canvas.drawBitmap(bmp, mXCenter - bmp.getWidth() / 2, mYCenter - bmp.getHeight() / 2, null);
			} else {
				canvas.drawBitmap(bmp, mXCenter - bmp.getWidth() / 2, defaltCenterY, null);
			}

			if (!TextUtils.isEmpty(failText)) {
				mTextPaint.setColor(Color.WHITE);
				float mTxtWidth = mTextPaint.measureText(failText, 0, failText.length());
				// Baseline sits one line height below the bottom of a centred bitmap.
				canvas.drawText(failText, mXCenter - mTxtWidth / 2, mYCenter + mTxtHeight + bmp.getHeight() / 2,
						mTextPaint);

			}
		}

		if (!TextUtils.isEmpty(text)) {
			mTextPaint.setColor(mSuccessColor);
			// Size is reset each frame because the text1 branch may have shrunk the shared paint
			// to 12.
			mTextPaint.setTextSize(ScreenUtils.toPixels(getContext(), textSize));
			float mTxtWidth = mTextPaint.measureText(text, 0, text.length());
			canvas.drawText(text, mXCenter - mTxtWidth / 2, textdefaltCenterY + mTxtHeight, mTextPaint);
		}
		
		if (!TextUtils.isEmpty(text1)) {
			mTextPaint.setColor(getResources().getColor(R.color.xplayer_red_color));
			mTextPaint.setTextSize(ScreenUtils.toPixels(getContext(), textSize));
			float mTxtWidth = mTextPaint.measureText(text1, 0, text1.length());
			// A line as wide as the view or wider is redrawn at size 12 and measured again for
			// centring.
			if (mTxtWidth >= getWidth()) {
				mTextPaint.setTextSize(ScreenUtils.toPixels(getContext(), 12));
				mTxtWidth = mTextPaint.measureText(text1, 0, text1.length());
			}

			canvas.drawText(text1, mXCenter - mTxtWidth / 2, textdefaltCenterY + 2 * mTxtHeight, mTextPaint);
		}
				
		canvas.setDrawFilter(pfd);
	}

	/**
	 * Progress is kept, so a later percentComplete continues from the same angle.
	 */
	public void pauseTask() {
		cancelTimer();
	}

	/**
	 * Once the 2 ms timer is running, startTimer returns early, so later success or failure calls
	 * are ignored and the first final state wins.
	 */
	public void percentComplete(TASK_DOING_STATE state) {
		if (mProgress > mTotalProgress) {
			return;
		}
		startTimer(state, 2);
	}

	/**
	 * The field keeps pointing at the recycled bitmap; callers assign a new one afterwards.
	 */
	public void recycleBitmap() {
		if (bmp != null) {
			bmp.recycle();
		}
	}

	/**
	 * Resets paints to the stored colours, which is where setCircleColor and setRingColor take
	 * effect.
	 */
	public void restoreColor() {
		text1 = "";
		text = "";
		failText = "";
		defaltCenterY = 0;
		mCirclePaint.setColor(mCircleColor);
		mRingPaint.setColor(mRingColor);
		homePaint.setColor(outerColor);
	}

	/**
	 * Only stored; the paint picks it up in restoreColor.
	 */
	public void setCircleColor(int mCircleColor) {
		this.mCircleColor = mCircleColor;
	}

	/**
	 * Moves the bitmap to a fixed top offset and shows the tips line plus the stored nickname on a
	 * white disc.
	 */
	public void setColorWhite() {
		setDefaltCenterY(getContext().getResources().getDimension(
				R.dimen.create_bmp_margin_top));
		text1 = AppPreferences.getNickname();
		text = getContext().getString(R.string.android_connect_tips);
		failText = "";
		mCirclePaint.setColor(Color.WHITE);
		mRingPaint.setColor(Color.WHITE);
		homePaint.setColor(Color.WHITE);
		bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.t_ic_connect_android_success);
		postInvalidate();
	}

	public void setDefaltCenterY(float defaltCenterY) {
		this.defaltCenterY = defaltCenterY;
	}

	public void setOnConnectOrCreateStateChangeListener(
			OnConnectOrCreateStateChangeListener onConnectOrCreateStateChangeListener) {
		this.onConnectOrCreateStateChangeListener = onConnectOrCreateStateChangeListener;
	}

	/**
	 * postInvalidate rather than invalidate because ChecOnlinekTask calls this on the Timer
	 * thread.
	 */
	public void setProgress(int progress) {
		this.mProgress = progress;
		postInvalidate();
	}

	public void setRingColor(int mRingColor) {
		this.mRingColor = mRingColor;
	}

	@Override
	public void setVisibility(int visibility) {
		// Hiding the view stops the timer and clears text, bitmap and progress.
		if (visibility != View.VISIBLE) {

			initAll();
		}
		super.setVisibility(visibility);
	}

	/**
	 * Disc, track and arc all take the ring colour, so the circle appears as one solid shape.
	 */
	public void showCreatSucess() {

		recycleBitmap();
		mRingPaint.setColor(mRingColor);
		mCirclePaint.setColor(mRingColor);
		homePaint.setColor(mRingColor);
		mTextPaint.setColor(this.mSuccessColor);
		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.t_ic_connect_success);
		postInvalidate();

	}

	/**
	 * Fired on _handler once progress reaches 360; current_type picks the connect or create group
	 * and the task's state picks the method.
	 */
	public interface OnConnectOrCreateStateChangeListener {

		void connectFailure();

		void connectSuccess();

		void createFailure();

		void createSuccess();

		void connectTimeOut();

		void createTimeOut();
	}

	/**
	 * DOING that is still set when the ring fills means timeout.
	 */
	enum TASK_DOING_STATE {
		STATE_DOING, STATE_SUCCESS, STATE_FAILURE
	}

	static class ChecOnlinekTask extends TimerTask {

		final TasksCompletedView view;
		private long currentPeriod;
		TASK_DOING_STATE state;

		/**
		 * The time argument is not stored; startTimer calls setCurrentPeriod right after
		 * construction, and its period checks read that value.
		 */
		public ChecOnlinekTask(TasksCompletedView view, TASK_DOING_STATE state,
				long time) {
			super();
			this.view = view;
			this.state = state;

		}

		/**
		 * state is read when the runnable runs, not when it is posted.
		 */
		private void handleEndListener() {
			this.view._handler.post(new Runnable() {
				public void run() {

					if (view.current_type == TYPE_CONNECT) {
						switch (state) {

						case STATE_DOING:
							if (view.onConnectOrCreateStateChangeListener != null) {
								view.onConnectOrCreateStateChangeListener
										.connectTimeOut();
							}
							break;
						case STATE_SUCCESS:

							if (view.onConnectOrCreateStateChangeListener != null) {
								view.onConnectOrCreateStateChangeListener
										.connectSuccess();
							}
							break;
						case STATE_FAILURE:
							if (view.onConnectOrCreateStateChangeListener != null) {
								view.onConnectOrCreateStateChangeListener
										.connectFailure();
							}

							break;

						default:
							break;
						}
					} else if (view.current_type == TYPE_CREATE) {
						switch (state) {

						case STATE_DOING:

							if (view.onConnectOrCreateStateChangeListener != null) {
								view.onConnectOrCreateStateChangeListener
										.createTimeOut();
							}
							break;
						case STATE_SUCCESS:
							Logger.log("MainDialog", "create state success!");
							if (view.onConnectOrCreateStateChangeListener != null) {
								Logger.log("MainDialog", "create state success true!");
								view.onConnectOrCreateStateChangeListener
										.createSuccess();
							}
							break;
						case STATE_FAILURE:
							if (view.onConnectOrCreateStateChangeListener != null) {

								view.onConnectOrCreateStateChangeListener
										.createFailure();
							}

							break;

						default:
							break;
						}
					}
				}
			});
		}

		public long getCurrentPeriod() {
			return currentPeriod;
		}

		@Override
		public void run() {
			// Same lock as startTimer and cancelTimer, which are synchronized on the view.
			synchronized (view) {
				// A task already replaced or cancelled by startTimer does nothing more.
				if (view.task != this) {
					return;
				}
				if (view.mProgress < view.mTotalProgress) {
					view.mProgress++;
					view.setProgress(view.mProgress);
				}
				Logger.log("MainDialog", "create state progress is " + view.mProgress);
				// At 180 degrees a doing run moves from 30 ms to 150 ms ticks: 180 * 30 + 180 *
				// 150 = 32400 ms for a full doing run. Final states keep their 2 ms period.
				if (view.mProgress == 180 && state == TASK_DOING_STATE.STATE_DOING) {
					view.startTimer(state, 150);
				}

				// Posts the callback first, then cancels this timer from inside its own tick.
				if (view.mProgress >= view.mTotalProgress) {

					handleEndListener();
					view.cancelTimer();
				}
			}

		}

		public void setCurrentPeriod(long currentPeriod) {
			this.currentPeriod = currentPeriod;
		}

		public void setState(TASK_DOING_STATE state) {
			this.state = state;

		}
	}

}
