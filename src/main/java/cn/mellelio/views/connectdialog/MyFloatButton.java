/*
 * Custom view that draws a filled circle spanning its width, with either a centred bitmap or a
 * centred text string inside. The string "0" selects bitmap mode; any other string set through
 * setText is drawn as text. Paints are built once in initVariable, and the setters update state
 * and call postInvalidate, which may be called from any thread.
 */
package cn.mellelio.views.connectdialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.bralaro.core.log.Logger;

import in.xplayer.android.R;

public class MyFloatButton extends View {
	private float mTxtWidth;

	private Paint mCenterPaint;
	private Paint mTextPaint;
	float textSize;

	private int mCenterColor;
	private float mCenterRadius;
	private int mTextColor=Color.WHITE;
	String mCenterString = "0";
	int textHeight;
	protected Bitmap bmp;

	protected int mXCenter;
	protected int mYCenter;

	public MyFloatButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
		initVariable();
	}
	


	/**
	 * Reads styleable entries by position: 0 is text size, 1 is circle colour and 2 is text
	 * colour, each with a resource default.
	 */
	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, in.xplayer.android.R.styleable.MyFloatButton, 0, 0);
		mTextColor = typedArray.getColor(2, getResources().getColor(R.color.white));
		mCenterColor = typedArray.getColor(1, getResources().getColor(R.color.xplayer_red_color));
        textSize = typedArray.getDimension(0,
                getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));
		typedArray.recycle();
	}

	/**
	 * Skips attribute reading, so text stays white and mCenterColor keeps 0, a fully transparent
	 * colour, until setmCenterColor is called.
	 */
	public MyFloatButton(Context context) {
		super(context);
		textSize = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		initVariable();
	}

	

	private void initVariable() {
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setColor(mTextColor);
		mTextPaint.setTextSize(textSize);
		// textHeight is measured once from the bounds of "0" and reused for every later string.
		Rect rect = new Rect();
		mTextPaint.getTextBounds(mCenterString, 0, mCenterString.length(), rect);
		textHeight = rect.height();

		mCenterPaint = new Paint();
		mCenterPaint.setAlpha(255);
		mCenterPaint.setColor(mCenterColor);
		mCenterPaint.setAntiAlias(true);
	}

	/**
	 * Parses the current string; values set through setText are always decimal integers.
	 */
	public int getCenterCount() {
		return Integer.valueOf(mCenterString);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Integer division: a width of 101 gives a radius and x centre of 50.
		mCenterRadius = getWidth() / 2;
		mXCenter = getWidth() / 2;
		mYCenter = getHeight() / 2;
        Logger.info("MyFloat", "mXCenter:" + mXCenter + " mYCenter:" + mYCenter + ",mCenterRadius:" + mCenterRadius);
		canvas.drawCircle(mXCenter, mYCenter, mCenterRadius, mCenterPaint);

		if (("0").equals(mCenterString)) {
			if (bmp != null) {
				if (!bmp.isRecycled()) {
					canvas.drawBitmap(bmp, mXCenter - bmp.getWidth() / 2, mYCenter - bmp.getHeight() / 2, null);
				}
			}
		} else {
			mTxtWidth = mTextPaint.measureText(mCenterString, 0, mCenterString.length());
			// A baseline at (height + textHeight) / 2 centres the glyphs vertically: height 100
			// and textHeight 20 put the baseline at 60, so the text spans 40 to 60.
			canvas.drawText(mCenterString, mXCenter - (mTxtWidth / 2), (getHeight() + textHeight)/2, mTextPaint);
		}
	}

	/**
	 * 设置中心顶的图片
	 */
	public void setBitmap(Bitmap bmp) {
		this.bmp = bmp;
		postInvalidate();
	}

    public void setResourceId(int id) {

        bmp= BitmapFactory.decodeResource(getResources(), id);

		postInvalidate();
	}

	/**
	 * 设置中心顶的文字
	 */
	public void setText(int text) {
		mCenterString = "" + text;
		postInvalidate();
	}

	public void setmCenterColor(int mCenterColor) {
		this.mCenterColor = mCenterColor;
		mCenterPaint.setColor(mCenterColor);
		postInvalidate();
	}


}
